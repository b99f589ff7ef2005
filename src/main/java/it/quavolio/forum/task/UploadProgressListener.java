/*
 * Converts upload progress into a percentage (for example, 256 of 1024 gives 25) and passes it to
 * SendQuestionTask.
 */
package it.quavolio.forum.task;

import it.majinb.library.progress.ProgressTask;

final class UploadProgressListener extends ProgressTask {

	final SendQuestionTask owner;
	
	UploadProgressListener(SendQuestionTask o)
	{
		super();
		
		owner = o;
	}
	
	@Override
	public void run()
	{
		owner.publishUploadProgress((int) ((getProgress() / (float) getTotal()) * 100));
	}
}
