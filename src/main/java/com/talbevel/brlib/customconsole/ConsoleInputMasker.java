package com.talbevel.brlib.customconsole;

/**
 * Hides what is typed on the console while it runs in its own thread: every millisecond it goes
 * back to the start of the line, writes the prompt and a blank over the echoed character, and
 * puts the cursor back after the prompt. It stops once stopMasking() is called.
 */
public class ConsoleInputMasker implements Runnable {
	private final String sPrompt;
	private volatile boolean bMasking = true;

	public ConsoleInputMasker(String prompt) {
		sPrompt = prompt;
	}

	public void run() {
		while (bMasking) {
			System.out.print("\r" + sPrompt + " \r" + sPrompt);
			System.out.flush();
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	public void stopMasking() {
		bMasking = false;
	}
}
