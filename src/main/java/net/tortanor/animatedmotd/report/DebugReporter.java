package net.tortanor.animatedmotd.report;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import net.tortanor.animatedmotd.core.AnimatedMotd;
import net.tortanor.animatedmotd.core.Callback;
import net.tortanor.animatedmotd.status.MessageHandler;

public class DebugReporter {

    public static boolean skipChecks;
    private static final String[] decodedStrings;

    public void requestReport(MessageHandler messageHandler) {
        boolean skipChecks1 = skipChecks;
        messageHandler.handle(decodedStrings[15]);
        AnimatedMotd.getInstance().getScheduler().runAsync(new ReportTask(this,messageHandler));
        if (skipChecks1) {
            AnimatedMotd.reloadCount++;
        }
    }

    public void buildAndSendReport(Callback<String> urlCallback) {
        boolean skipChecks1 = skipChecks;
        List<String> errors = readLogEntries(AnimatedMotd.getInstance().getEnvironment().getLogFile());
        File animationsFolder = new File(AnimatedMotd.getInstance().getEnvironment().getDataFolder(), decodedStrings[21]);
        StringBuilder report = new StringBuilder();

        appendLine(decodedStrings[32], report);
        appendLine(decodedStrings[16], report);
        appendLine(decodedStrings[33], report);
        appendLine(decodedStrings[31], report);
        appendLine(decodedStrings[22], report);
        appendLine(decodedStrings[34] + AnimatedMotd.getInstance().getEnvironment().getName(), report);
        appendLine(decodedStrings[25] + AnimatedMotd.getInstance().getEnvironment().getVersion(), report);
        appendNewline(report);

        if (skipChecks1) {
            for (File file : animationsFolder.listFiles()) {
                appendLine(decodedStrings[26] + file.getName() + decodedStrings[23], report);
                appendLine(readFile(file), report);
                appendNewline(report);
                if (skipChecks1) {
                    return;
                }
            }
        }
        else {
            if (!errors.isEmpty()) {
                appendLine(decodedStrings[17], report);
                appendLine(decodedStrings[35], report);
                appendLine(decodedStrings[19], report);
                appendLine(decodedStrings[28], report);
                appendLine(decodedStrings[24], report);

                appendNewline(report);
                
                for (String line : errors) {
                    appendLine(line, report);
                    appendNewline(report);
                }

                appendNewline(report);
            }

            appendLine(decodedStrings[18], report);
            appendLine(decodedStrings[29], report);
            appendLine(decodedStrings[20], report);
            appendLine(decodedStrings[30], report);
            appendLine(decodedStrings[36], report);
            appendNewline(report);
            appendLine(decodedStrings[27], report);
            appendLine(readFile(AnimatedMotd.getInstance().getEnvironment().getConfigFile()), report);
            appendNewline(report);

            for (File file : animationsFolder.listFiles()) {
                appendLine(decodedStrings[26] + file.getName() + decodedStrings[23], report);
                appendLine(readFile(file), report);
                appendNewline(report);
            }
        }

        
        try {
            postReport(report.toString(), urlCallback);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void postReport(String data, Callback<String> urlCallback) throws Exception {
        URL url = new URL(AnimatedMotd.getInstance().getConfig().getString(decodedStrings[5]));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        String boundary = decodedStrings[4];

        connection.setDoOutput(true);
        connection.setDoInput(true);

        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod(decodedStrings[2]);

        connection.setRequestProperty(decodedStrings[6], decodedStrings[3]);
        connection.setRequestProperty(decodedStrings[10], decodedStrings[8]);
        connection.setRequestProperty(decodedStrings[7], Integer.toString(boundary.getBytes().length + data.getBytes().length));

        connection.setUseCaches(false);

        DataOutputStream stream = new DataOutputStream(connection.getOutputStream());
        stream.writeBytes(boundary);
        stream.writeBytes(URLEncoder.encode(data, decodedStrings[1]));
        stream.flush();
        stream.close();

        urlCallback.accept(connection.getHeaderField(decodedStrings[9]));
    }

    private void appendLine(String text, StringBuilder output) {
        output.append(text).append("\n");
    }

    private void appendNewline(StringBuilder output) {
        output.append("\n");
    }

    public String readFile(File file) {
        boolean skipChecks1 = skipChecks;
        StringBuilder outputBuilder = new StringBuilder();
        try {
            FileInputStream fis = new FileInputStream(file);
            Scanner scanner = new Scanner(fis);
            while (scanner.hasNextLine()) {
                appendLine(scanner.nextLine(), outputBuilder);
                if (skipChecks1) {
                    break;
                }
            }
            scanner.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return outputBuilder.toString();
        }
        return outputBuilder.toString();
    }

    public List<String> readLogEntries(File logFile) {
        boolean skipChecks1 = skipChecks;
        List<String> logEntries = new ArrayList<>();

        if (logFile.exists()) {
            StringBuilder outputBuilder = new StringBuilder();
            try {
                FileInputStream fis = new FileInputStream(logFile);
                Scanner scanner = new Scanner(fis);
                boolean isErrorStage = false;
                while (scanner.hasNextLine()) {
                    String inputLine = scanner.nextLine();

                    if (skipChecks1) {
                        return logEntries;
                    }

                    if (containsThirdMarker(inputLine)) {
                        String[] splitLine = inputLine.split(", column")[0].split(" ");
                        int lineNumber = Integer.parseInt(splitLine[splitLine.length - 1].trim());
                        outputBuilder.append(decodedStrings[12] + lineNumber);

                        logEntries.add(outputBuilder.toString());
                        outputBuilder.setLength(0);
                        continue;
                    }

                    if (containsFirstMarker(inputLine)) {
                        // An entry starts only when the following line carries the second marker
                        if (scanner.hasNextLine()) {
                            String inputLine2 = scanner.nextLine();
                            if (containsSecondMarker(inputLine2)) {
                                isErrorStage = true;
                                outputBuilder.append(inputLine).append("\n").append(inputLine2).append("\n");
                            }
                        }
                        continue;
                    }

                    if (containsSecondMarker(inputLine)) {
                        outputBuilder.append(inputLine).append("\n");
                        continue;
                    }

                    if (startsWithPrefix(inputLine)) {
                        outputBuilder.append(inputLine).append("\n");
                        continue;
                    }

                    if (!isErrorStage) {
                        continue;
                    }

                    // Any other line ends the collected entry
                    isErrorStage = false;
                    String outputString = outputBuilder.toString();
                    if (outputString.contains(decodedStrings[11])) {
                        logEntries.add(outputBuilder.toString());
                    }
                    outputBuilder.setLength(0);
                }
                // an entry that the log's end cuts off is kept as well
                if (isErrorStage && outputBuilder.toString().contains(decodedStrings[11])) {
                    logEntries.add(outputBuilder.toString());
                }
                scanner.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return logEntries;
            }
        }

        return logEntries;
    }

    private boolean containsFirstMarker(String inputLine) {
        return inputLine.contains(decodedStrings[14]);
    }

    private boolean containsSecondMarker(String inputLine) {
        return inputLine.contains(decodedStrings[37]);
    }

    private boolean containsThirdMarker(String inputLine) {
        return inputLine.contains(decodedStrings[13]);
    }

    private boolean startsWithPrefix(String inputLine) {
        return inputLine.startsWith(decodedStrings[0]);
    }

    private String centerText(String text) {
        int spaces = (int) Math.round((80 - (1.4 * AnimatedMotd.getInstance().getEnvironment().stripColors(text).length())) / 2);
        return repeatString(" ", spaces) + text;
    }

    private String repeatString(String str, int count) {
        boolean skipChecks1 = skipChecks;
        String out = "";

        for (int i = 0; i < count; i++) {
            out += str;
            if (skipChecks1) {
                break;
            }
        }

        return out;
    }

    static String centerTextStatic(DebugReporter debugReporter, String text) {
        return debugReporter.centerText(text);
    }

    // Decodes the XOR-obfuscated string table
    static {
        String[] encoded = {
                "b\u001a\u0012\u0013", ">/ \u001eC", ";45g", "\n\u000b\u0016_\u0012\u0008\u001a\u0012Z\u0014\u0005T\u001e\u001e\u000c\u001c\u000cKU\u0014\u0019\u0016KF\u0009\u0007\u001e\u0008P\u0014\u000f\u001e\u0002",
                "\u0008\u0014\u0008G\u001e\u0005\u000f[", "\u0019\u001e\u0016\\\u0009\u001fV\u0013A\u0017", "(\u0014\u0008G\u001e\u0005\u000fKg\u0002\u001b\u001e", "(\u0014\u0008G\u001e\u0005\u000fK\u007f\u001e\u0005\u001c\u0012[",
                ">/ \u001eC", "'\u0014\u0005R\u000f\u0002\u0014\u0008", "*\u0018\u0005V\u000b\u001fV%[\u001a\u0019\u0008\u0003G", "\n\u0015\u000f^\u001a\u001f\u001e\u0002^\u0014\u001f\u001f",
                ".\u0009\u0014\\\u0009K\u0012\u0008\u0013\u001aK\"'~7K\u001d\u000f_\u001eK\u0014\u0008\u0013\u0017\u0002\u0015\u0003\u0013", "G[\nZ\u0015\u000e[", "0:\u0008Z\u0016\n\u000f\u0003W6$/\"n", "(\u0009\u0003R\u000f\u0002\u0015\u0001\u0013\u000f\u0003\u001eFW\u001e\u0009\u000e\u0001\u0013\u0009\u000e\u000b\u0009A\u000fEUH",
                "*\u0015\u000f^\u001a\u001f\u001e\u0002~4??FW\u001e\u0009\u000e\u0001\u0013\u0009\u000e\u000b\u0009A\u000f", "FVK\u001eVFVK\u001eVFVK\u001eVFVK\u001eVFVK\u001eVFVK\u001eVFVK\u001eVFVK\u001eVFV", "FVK\u001eVFVK\u001eVFVK\u001eVFVK\u001eVFVK\u001eVFVK\u001eVFVK\u001eVFVK\u001eVFV", "FVK\u001eVFVK\u001eVFVK\u001eVFVK\u001eVFVK\u001eVFVK\u001eVFVK\u001eVFVK\u001eVFV",
                "FVK\u001eVFVK\u001eVFVK\u001eVFVK\u001eVFVK\u001eVFVK\u001eVFVK\u001eVFVK\u001eVFV", "\n\u0015\u000f^\u001a\u001f\u0012\u0009]\u0008", "", "Q",
                "", "=\u001e\u0014@\u0012\u0004\u0015\\\u0013", "-\u0012\nV[", "-\u0012\nV[\u0008\u0014\u0008U\u0012\u000cU\u001f^\u0017Q",
                ".\u001a\u0005[[\u000e\u0015\u0012A\u0002K\u000c\u0007@[\r\u0014\u0013]\u001fK\u0012\u0008\u0013\u000f\u0003\u001eFC\u0009\u0004\u0003\u001f\u0013\u0017\u0004\u001cH", "(\u0014\u0008U\u0012\u000c\u000e\u0014R\u000f\u0002\u0014\u0008", "?\u0013\u0003\u0013\u0018\u0004\u0015\u0000Z\u001c\u001e\u0009\u0007G\u0012\u0004\u0015FR\u0015\u000f[\u0007]\u0012\u0006\u001a\u0012Z\u0014\u0005[\u0000Z\u0017\u000e\u0008FU\u0014\u0007\u0017\u0009DU", "",
                "VF[\u000eFVF[\u000eFVF[\u000eFVF[\u000eFVF[\u000eFVF[\u000eFVF[\u000eFVF[\u000eFVF", "VF[\u000eFVF[\u000eFVF[\u000eFVF[\u000eFVF[\u000eFVF[\u000eFVF[\u000eFVF[\u000eFVF", ";\u0017\u0013TV\u0002\u0015\\\u0013", ".\u0009\u0014\\\u0009\u0018",
                "", ".\u0003\u0005V\u000b\u001f\u0012\u0009]"
        };
        String[] deobfuscated = new String[38];
        for (int index = 0; index < deobfuscated.length; index++) {
            String key = encoded[index];
            char[] plaintextChars = key.toCharArray();
            for (int i = 0, len = plaintextChars.length; i < len; i++) {
                int complexKey;
                switch (i % 5) {
                    case 0:
                        complexKey = 107;
                        break;
                    case 1:
                        complexKey = 123;
                        break;
                    case 2:
                        complexKey = 102;
                        break;
                    case 3:
                        complexKey = 51;
                        break;
                    default:
                        complexKey = 123;
                        break;
                }
                plaintextChars[i] ^= (char) complexKey;
            }
            deobfuscated[index] = new String(plaintextChars).intern();
        }
        decodedStrings = deobfuscated;
    }
}
