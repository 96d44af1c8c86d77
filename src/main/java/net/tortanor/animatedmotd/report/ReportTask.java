/*
 * Runs a debug report through a frame writer that wraps this task, whose sink field is the output
 * target.
 */
package net.tortanor.animatedmotd.report;

import com.bellanor.json.JsonWriteException;

import net.tortanor.animatedmotd.core.AnimatedMotd;
import net.tortanor.animatedmotd.status.MessageHandler;

class ReportTask implements Runnable {

    final MessageHandler sink;
    final DebugReporter reporter;

    ReportTask(DebugReporter reporter, MessageHandler sink) {
        this.reporter = reporter;
        this.sink = sink;
    }

    @Override
    public void run() {
        // The flag is read before the report runs, so the value written at the end is the opposite
        // of its starting value, not of anything the report set.
        boolean skip = DebugReporter.skipChecks;
        try {
            reporter.buildAndSendReport(new CenteredFrameWriter(this));
            // Before any reload has happened, the flag is left untouched.
            if (AnimatedMotd.reloadCount == 0)
                return;
        } catch (JsonWriteException e) {
            throw e;
        }
        DebugReporter.skipChecks = !skip;
    }

}
