/*
 * Single-method hook through which a task hands back its result.
 */
package it.quavolio.forum.task;

public interface Callback<E>
{
	void onResult(E e);
}
