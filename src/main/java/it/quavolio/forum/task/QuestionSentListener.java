package it.quavolio.forum.task;

public interface QuestionSentListener
{
	public abstract void onQuestionSent();
}
