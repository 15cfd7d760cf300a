/*
 * BaseTask built from a tag that keeps a reference to a SimpleBleController.
 */
package cn.jaldano.simpleblesdk;

import cn.calvito.simble.model.task.BaseTask;

class DelayedCommandTask extends BaseTask {
    final SimpleBleController dataManger;

    DelayedCommandTask(SimpleBleController dataManger, String tag) {
        super(tag);
        this.dataManger = dataManger;
    }

}
