/*
 * Dialog button listener that restores the orientation SendQuestionTask saved before locking it;
 * it is used on the OK button after a failed send.
 */
package it.quavolio.forum.task;

import android.app.Activity;
import android.content.DialogInterface;

final class RestoreOrientationListener implements DialogInterface.OnClickListener
{
	final SendQuestionTask owner;
	final Activity activity;
	
	RestoreOrientationListener(SendQuestionTask o, Activity a)
	{
		super();
		
		owner = o;
		activity = a;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		activity.setRequestedOrientation(owner.originalOrientation);
	}
}
