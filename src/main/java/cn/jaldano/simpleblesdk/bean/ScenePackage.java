/*
 * Holds a group id and name together with a scene id and name, with plain getters and setters and
 * no checks. The scene-name field is capitalized, but its getter and setter still use it.
 */
package cn.jaldano.simpleblesdk.bean;

public class ScenePackage {
    int groupId;
    int sceneId;
    String groupName;
    String SceneName;

    public int getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getSceneId() {
        return sceneId;
    }

    public String getSceneName() {
        return SceneName;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    public void setSceneName(String sceneName) {
        SceneName = sceneName;
    }
}
