/*
 * Notified by SendQuestionTask once a question has been sent successfully.
 */
package it.quavolio.forum.task;

public interface QuestionSentListener
{
	void onQuestionSent();
}
