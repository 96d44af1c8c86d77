package net.tortanor.animatedmotd.report;

import com.bellanor.json.JsonWriteException;

import net.tortanor.animatedmotd.core.Callback;

class CenteredFrameWriter implements Callback<String> {

	final ReportTask task;

	CenteredFrameWriter(ReportTask task) {
		this.task = task;
	}

	@Override
	public void accept(String text) {
		boolean skip = DebugReporter.skipChecks;
		try {
			if (!skip && task.sink == null)
				return;
			if (!skip && task.sink.isPlayer()) {
				task.sink.handle(DebugReporter.centerTextStatic(task.reporter, strings[6]));
				task.sink.handle(DebugReporter.centerTextStatic(task.reporter, strings[1]));
				task.sink.handle(DebugReporter.centerTextStatic(task.reporter, strings[8]));
				task.sink.handle(DebugReporter.centerTextStatic(task.reporter, strings[7]));
				// Add the custom message

				String newLine = "";
				// padding to center the text
				for (int i = 0; i < (44 - text.length()) / 2; i++)
					newLine = newLine + " ";
				newLine += text;
				for (int i = 0; i < (44 - text.length()) / 2; i++)
					newLine = newLine + " ";
				task.sink.handle(DebugReporter.centerTextStatic(task.reporter, " " + newLine + " "));

				task.sink.handle(DebugReporter.centerTextStatic(task.reporter, strings[0]));
				task.sink.handle(DebugReporter.centerTextStatic(task.reporter, strings[2]));
				task.sink.handle(DebugReporter.centerTextStatic(task.reporter, strings[4]));
				return;
			}
			if (!skip) {
				task.sink.handle(strings[11]);
				task.sink.handle(strings[10]);
				task.sink.handle(strings[12]);
			}

			task.sink.handle(strings[3]);

			String newLine = "";

			// padding to center the text; with skipChecks set, each padding loop stops after one space
			padding: {
				for (int i = 0; i < (44 - text.length()) / 2; i++) {
					newLine = newLine + " ";
					if (skip)
						break padding;
				}
				newLine += text;
			}
			body: {
				for (int i = 0; i < (44 - text.length()) / 2; i++) {
					newLine = newLine + " ";
					if (skip)
						break body;
				}
				task.sink.handle("|" + newLine + "|");
				task.sink.handle(strings[9]);
				task.sink.handle(strings[13]);
			}
			task.sink.handle(strings[5]);
		} catch (JsonWriteException e) {
			throw e;
		}
	}

	private static final String[] strings = new String[14];

	static {
		char[] array = "j\u0019e\u0003)\u0019\u0005l\u0014lU\u0018j\u001alN\u0019a\u001fl@\u001eqQ-J\u001a$\u0017#KQl\u0014 I_".toCharArray();
		for (int i = 0; array.length > i; i++) {
			char c = array[i];
			char k;
			switch (i % 5) {
			case 0:
				k = 57;
				break;
			case 1:
				k = 113;
				break;
			case 2:
				k = 4;
				break;
			case 3:
				k = 113;
				break;
			default:
				k = 76;
				break;
			}
			array[i] = (char) (c ^ k);
		}
		strings[0] = new String(array).intern();
		array = "x\u001fm\u001c-M\u0014`<\u0003m5$\u0015)[\u0004cQ>\\\u0001k\u00038".toCharArray();
		for (int i = 0; array.length > i; i++) {
			char c = array[i];
			char k;
			switch (i % 5) {
			case 0:
				k = 57;
				break;
			case 1:
				k = 113;
				break;
			case 2:
				k = 4;
				break;
			case 3:
				k = 113;
				break;
			default:
				k = 76;
				break;
			}
			array[i] = (char) (c ^ k);
		}
		strings[1] = new String(array).intern();
		array = "".toCharArray();
		for (int i = 0; array.length > i; i++) {
			char c = array[i];
			char k;
			switch (i % 5) {
			case 0:
				k = 57;
				break;
			case 1:
				k = 113;
				break;
			case 2:
				k = 4;
				break;
			case 3:
				k = 113;
				break;
			default:
				k = 76;
				break;
			}
			array[i] = (char) (c ^ k);
		}
		strings[2] = new String(array).intern();
		array = "".toCharArray();
		for (int i = 0; array.length > i; i++) {
			char c = array[i];
			char k;
			switch (i % 5) {
			case 0:
				k = 57;
				break;
			case 1:
				k = 113;
				break;
			case 2:
				k = 4;
				break;
			case 3:
				k = 113;
				break;
			default:
				k = 76;
				break;
			}
			array[i] = (char) (c ^ k);
		}
		strings[3] = new String(array).intern();
		array = "\u0014\\)\\a\u0014\\)\\a\u0014\\)\\a\u0014\\)\\a\u0014\\)\\a\u0014\\)\\a\u0014\\)\\a\u0014\\".toCharArray();
		for (int i = 0; array.length > i; i++) {
			char c = array[i];
			char k;
			switch (i % 5) {
			case 0:
				k = 57;
				break;
			case 1:
				k = 113;
				break;
			case 2:
				k = 4;
				break;
			case 3:
				k = 113;
				break;
			default:
				k = 76;
				break;
			}
			array[i] = (char) (c ^ k);
		}
		strings[4] = new String(array).intern();
		array = "\u0004L9Lq\u0004L9Lq\u0004L9Lq\u0004L9Lq\u0004L9Lq\u0004L9Lq\u0004L9Lq\u0004L".toCharArray();
		for (int i = 0; array.length > i; i++) {
			char c = array[i];
			char k;
			switch (i % 5) {
			case 0:
				k = 57;
				break;
			case 1:
				k = 113;
				break;
			case 2:
				k = 4;
				break;
			case 3:
				k = 113;
				break;
			default:
				k = 76;
				break;
			}
			array[i] = (char) (c ^ k);
		}
		strings[5] = new String(array).intern();
		array = "\u0014\\)\\a\u0014\\)\\a\u0014\\)\\a\u0014\\)\\a\u0014\\)\\a\u0014\\)\\a\u0014\\)\\a\u0014\\".toCharArray();
		for (int i = 0; array.length > i; i++) {
			char c = array[i];
			char k;
			switch (i % 5) {
			case 0:
				k = 57;
				break;
			case 1:
				k = 113;
				break;
			case 2:
				k = 4;
				break;
			case 3:
				k = 113;
				break;
			default:
				k = 76;
				break;
			}
			array[i] = (char) (c ^ k);
		}
		strings[6] = new String(array).intern();
		array = "v\u0001a\u001flP\u0005$\u0019)K\u0014>".toCharArray();
		for (int i = 0; array.length > i; i++) {
			char c = array[i];
			char k;
			switch (i % 5) {
			case 0:
				k = 57;
				break;
			case 1:
				k = 113;
				break;
			case 2:
				k = 4;
				break;
			case 3:
				k = 113;
				break;
			default:
				k = 76;
				break;
			}
			array[i] = (char) (c ^ k);
		}
		strings[7] = new String(array).intern();
		array = "`\u001eq\u0003lK\u0014t\u001e>MQs\u0010?\u0019\u0004t\u001d#X\u0015a\u0015b".toCharArray();
		for (int i = 0; array.length > i; i++) {
			char c = array[i];
			char k;
			switch (i % 5) {
			case 0:
				k = 57;
				break;
			case 1:
				k = 113;
				break;
			case 2:
				k = 4;
				break;
			case 3:
				k = 113;
				break;
			default:
				k = 76;
				break;
			}
			array[i] = (char) (c ^ k);
		}
		strings[8] = new String(array).intern();
		array = "".toCharArray();
		for (int i = 0; array.length > i; i++) {
			char c = array[i];
			char k;
			switch (i % 5) {
			case 0:
				k = 57;
				break;
			case 1:
				k = 113;
				break;
			case 2:
				k = 4;
				break;
			case 3:
				k = 113;
				break;
			default:
				k = 76;
				break;
			}
			array[i] = (char) (c ^ k);
		}
		strings[9] = new String(array).intern();
		array = "x\u001fm\u001c-M\u0014`<\u0003m5$\u0015)[\u0004cQ>\\\u0001k\u00038".toCharArray();
		for (int i = 0; array.length > i; i++) {
			char c = array[i];
			char k;
			switch (i % 5) {
			case 0:
				k = 57;
				break;
			case 1:
				k = 113;
				break;
			case 2:
				k = 4;
				break;
			case 3:
				k = 113;
				break;
			default:
				k = 76;
				break;
			}
			array[i] = (char) (c ^ k);
		}
		strings[10] = new String(array).intern();
		array = "\u0004L9Lq\u0004L9Lq\u0004L9Lq\u0004L9Lq\u0004L9Lq\u0004L9Lq\u0004L9Lq\u0004L".toCharArray();
		for (int i = 0; array.length > i; i++) {
			char c = array[i];
			char k;
			switch (i % 5) {
			case 0:
				k = 57;
				break;
			case 1:
				k = 113;
				break;
			case 2:
				k = 4;
				break;
			case 3:
				k = 113;
				break;
			default:
				k = 76;
				break;
			}
			array[i] = (char) (c ^ k);
		}
		strings[11] = new String(array).intern();
		array = "`\u001eq\u0003lK\u0014t\u001e>MQs\u0010?\u0019\u0004t\u001d#X\u0015a\u0015v".toCharArray();
		for (int i = 0; array.length > i; i++) {
			char c = array[i];
			char k;
			switch (i % 5) {
			case 0:
				k = 57;
				break;
			case 1:
				k = 113;
				break;
			case 2:
				k = 4;
				break;
			case 3:
				k = 113;
				break;
			default:
				k = 76;
				break;
			}
			array[i] = (char) (c ^ k);
		}
		strings[12] = new String(array).intern();
		array = "j\u0019e\u0003)\u0019\u0005l\u0014lU\u0018j\u001alN\u0019a\u001fl@\u001eqQ-J\u001a$\u0017#KQl\u0014 I_".toCharArray();
		for (int i = 0; array.length > i; i++) {
			char c = array[i];
			char k;
			switch (i % 5) {
			case 0:
				k = 57;
				break;
			case 1:
				k = 113;
				break;
			case 2:
				k = 4;
				break;
			case 3:
				k = 113;
				break;
			default:
				k = 76;
				break;
			}
			array[i] = (char) (c ^ k);
		}
		strings[13] = new String(array).intern();
	}

}
