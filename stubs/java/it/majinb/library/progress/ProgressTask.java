/*
 * Replacement for the maker's helper library it.majinb.library (not served): a task run as an upload
 * goes on, which reads how far it has gone.
 */
package it.majinb.library.progress;

public abstract class ProgressTask implements Runnable {
	private long progress;
	private long total;

	/** Records the bytes sent so far of the total, then runs the task. */
	public final void update(long progress, long total) {
		this.progress = progress;
		this.total = total;
		run();
	}

	public long getProgress() {
		return progress;
	}

	public long getTotal() {
		return total;
	}
}
