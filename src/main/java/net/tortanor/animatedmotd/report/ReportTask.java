package net.tortanor.animatedmotd.report;

import com.bellanor.json.JsonWriteException;

import net.tortanor.animatedmotd.core.AnimatedMotd;
import net.tortanor.animatedmotd.status.MessageHandler;

class ReportTask implements Runnable {

    final MessageHandler sender;
    final DebugReporter reporter;

    ReportTask(DebugReporter reporter, MessageHandler sender) {
        this.reporter = reporter;
        this.sender = sender;
    }

    @Override
    public void run() {
        boolean flag = DebugReporter.flowFlag;
        try {
            reporter.buildAndSendReport(new CenteredFrameWriter(this));
            if (AnimatedMotd.flowFlag == 0)
                return;
        } catch (JsonWriteException e) {
            throw e;
        }
        DebugReporter.flowFlag = !flag;
    }

}
