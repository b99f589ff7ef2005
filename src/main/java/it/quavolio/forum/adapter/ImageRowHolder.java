/*
 * Holds the image, name and row container views of one inflated forum_image_row, looked up once so
 * ImageListAdapter can refill a recycled row without searching it again.
 */
package it.quavolio.forum.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.quavolio.R;

final class ImageRowHolder {

	final ImageListAdapter owner;
	
	ImageView imageView;
	TextView nameView;
	RelativeLayout rowLayout;
	
	public ImageRowHolder(ImageListAdapter owner, View base)
	{
		this.owner = owner;
		imageView = (ImageView)base.findViewById(R.id.img);
		nameView = (TextView)base.findViewById(R.id.nome);
		rowLayout = (RelativeLayout)base.findViewById(R.id.rowLayout);
	}
}
