/*
 * Drives dialog-showing code without a person. run posts the job to the event thread and then,
 * every 50 ms, runs answer on that thread; answer finds the showing dialogs and closes each one
 * with the next answer. This works because a modal dialog keeps dispatching events while the job
 * waits inside it. choosers is shared state, cleared at each run, so tests can inspect the last
 * run's file dialogs afterwards.
 */
import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import static org.junit.Assert.assertTrue;

/**
 * Runs a job on the event thread, as a button or a drop would, and answers each modal dialog it
 * shows, in turn.
 */
class DialogAnswerer {

	/** The file dialogs of the last run. */
	static final List<JFileChooser> choosers = new ArrayList<>();

	/**
	 * A String is typed into the prompt and OK'd, an Integer is the option chosen, a File or File[]
	 * is selected and approved, and null, or no answer left, cancels. Returns what each dialog
	 * showed: its message, or a file dialog's title and the file it suggested.
	 */
	static List<String> run(Runnable job, Object... answers) throws Exception {
		List<String> seen = new ArrayList<>();
		choosers.clear();
		AtomicBoolean done = new AtomicBoolean();
		SwingUtilities.invokeLater(() -> {
			try {
				job.run();
			} finally {
				done.set(true);
			}
		});
		// A job still blocked after 30 seconds, say on a dialog the answers cannot close, fails
		// the test with what was seen so far.
		long end = System.currentTimeMillis() + 30000;
		while (!done.get()) {
			assertTrue("the job did not end: " + seen, System.currentTimeMillis() < end);
			SwingUtilities.invokeAndWait(() -> answer(seen, answers));
			Thread.sleep(50);
		}
		return seen;
	}

	private static void answer(List<String> seen, Object[] answers) {
		for (Window window : Window.getWindows()) {
			// Windows stay listed after they close, so only dialogs that are showing and have
			// content are answered.
			if (!(window instanceof JDialog) || !window.isShowing() ||
				((JDialog) window).getContentPane().getComponentCount() == 0) {
				continue;
			}
			Component shown = ((JDialog) window).getContentPane().getComponent(0);
			// The answer is picked by how many dialogs have been seen, so answers are used up in
			// the order the dialogs appear.
			Object answer = seen.size() < answers.length ? answers[seen.size()] : null;
			if (shown instanceof JOptionPane) {
				JOptionPane pane = (JOptionPane) shown;
				seen.add(String.valueOf(pane.getMessage()));
				if (answer instanceof String) {
					pane.setInputValue(answer);
					answer = JOptionPane.OK_OPTION;
				}
				pane.setValue(answer == null ? JOptionPane.CANCEL_OPTION : answer);
			} else if (shown instanceof JFileChooser) {
				JFileChooser chooser = (JFileChooser) shown;
				choosers.add(chooser);
				seen.add(chooser.getDialogTitle() + ": " + chooser.getSelectedFile());
				if (answer == null) {
					chooser.cancelSelection();
					continue;
				}
				if (answer instanceof File[]) {
					chooser.setSelectedFiles((File[]) answer);
				} else {
					chooser.setSelectedFile((File) answer);
				}
				chooser.approveSelection();
			}
		}
	}
}
