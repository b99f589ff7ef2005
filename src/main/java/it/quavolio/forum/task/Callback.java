package it.quavolio.forum.task;

public abstract interface Callback<E>
{
	public abstract void onResult(E e);
}
