/*
 * BaseTask built from a string, a tag and a delay time that also keeps a SimpleBleController
 * reference.
 */
package cn.jaldano.simpleblesdk;

import cn.calvito.simble.model.task.BaseTask;

class TimedCommandTask extends BaseTask {
    final SimpleBleController dataManger;

    TimedCommandTask(SimpleBleController dataManger, final String str, String tag, long delayTime) {
        super(str, tag, delayTime);
        this.dataManger = dataManger;
    }

}
