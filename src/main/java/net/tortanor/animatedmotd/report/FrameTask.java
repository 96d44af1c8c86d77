package net.tortanor.animatedmotd.report;

import com.bellanor.json.JsonWriteException;

import net.tortanor.animatedmotd.core.AnimatedMotd;
import net.tortanor.animatedmotd.status.MessageHandler;

class FrameTask implements Runnable {

    final MessageHandler sink;
    final DebugReporter animator;

    FrameTask(DebugReporter animator, MessageHandler sink) {
        this.animator = animator;
        this.sink = sink;
    }

    @Override
    public void run() {
        boolean flag = DebugReporter.flowFlag;
        try {
            animator.buildAndSendReport(new CenteredFrameWriter(this));
            if (AnimatedMotd.flowFlag == 0)
                return;
        } catch (JsonWriteException e) {
            throw e;
        }
        DebugReporter.flowFlag = !flag;
    }

}
