package it.quavolio.model;

/**
 * One item of the news feed: its title and its HTML body.
 */
public final class NewsItem {
	public String title;
	public String body;
}
