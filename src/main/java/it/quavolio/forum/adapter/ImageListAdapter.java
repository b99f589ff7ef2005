/*
 * Feeds a list view with rows that each show an image's name and a thumbnail, taken from the
 * images list in insertion order. getView reuses a recycled row through its ImageRowHolder and
 * looks the bitmap up in the shared BitmapCache by the uri string. On a miss it shows a
 * placeholder and starts an ImageLoadTask for that uri. Each row also gets a background chosen
 * from its position, so the rows read as one bordered block.
 */
package it.quavolio.forum.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import it.quavolio.R;
import it.quavolio.model.ImageItem;
import it.quavolio.util.BitmapCache;
import it.quavolio.util.ImageLoadTask;

import java.util.ArrayList;

public final class ImageListAdapter extends BaseAdapter {

	/**
	 * Public and changed directly by callers; changes made here instead of through addImage reach
	 * the list view only once notifyDataSetChanged is called.
	 */
	public ArrayList<ImageItem> images = new ArrayList<ImageItem>();
	
	private final BitmapCache bitmapCache;
	private LayoutInflater inflater;
	private Context context;
	
	public ImageListAdapter(Context context, BitmapCache bitmapCache)
	{
		this.context = context;
		this.bitmapCache = bitmapCache;
		
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
    public ImageListAdapter(Context context, ArrayList<ImageItem> imagesToCopy, BitmapCache bitmapCache)
    {
    	this(context, bitmapCache);
    	
    	// Copies the given items into this adapter's own list, so later adds or removes on that
    	// list do not reach the adapter; the ImageItem objects themselves are shared.
    	images.addAll(imagesToCopy);
    }

    public void addImage(ImageItem i)
    {
    	images.add(i);
    	// Makes the view query getCount again and redraw, so the new row appears and the former
    	// last row switches to the center border.
    	notifyDataSetChanged();
    }
    
    public int getCount() {
        return images.size();
    }

    public ImageItem getImage(int position) {
        return images.get(position);
    }

    public long getItemId(int position) {
       return position;
    }
    
    @Override
    public Object getItem(int position)
    {
        return getImage(position);
    }

    public View getView(int position, View layout, ViewGroup parent) {

    	ImageItem n = getImage(position);
        View v = layout;
        ImageRowHolder holder;

        if (v == null) {
        	
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.forum_image_row,parent,false);
            
            holder = new ImageRowHolder(this, v);
            v.setTag(holder);
        }
        else
        {
            holder = (ImageRowHolder)v.getTag();
        }

        holder.nameView.setText(n.name);
        
        // Usa la bitmap in cache, altrimenti mostra il placeholder e la carica in background
        Uri uri = n.uri;
        ImageView imageView = holder.imageView;
        Bitmap bitmap = bitmapCache.get(uri.toString());
        
        if (bitmap != null)
        {
        	imageView.setImageBitmap(bitmap);
        }
        else
        {
        	// The placeholder is set before loading starts, so a recycled row does not keep
        	// showing the previous item's bitmap.
        	imageView.setImageResource(R.drawable.placeholder_square);
        	new ImageLoadTask(bitmapCache.context, imageView, bitmapCache).execute(uri);
        }
        
        // Border codes are -1 full, 0 top, 1 center and 2 bottom. With 3 items, positions 0, 1 and
        // 2 get 0, 1 and 2; with 1 item, position 0 gets -1.
        int whichBorder = 0;
        
        if (position > 0)
        {
        	if (position == getCount() - 1)
        	{
        		whichBorder = 2;
        	}
        	else
        	{
        		whichBorder = 1;
        	}
        }
        else if (getCount() == 1)
        {
        	whichBorder = -1;
        }
        
        switch (whichBorder)
        {
        case -1:
        	holder.rowLayout.setBackgroundResource(R.drawable.listviewborder);
        	break;
        	
        case 0:
        	holder.rowLayout.setBackgroundResource(R.drawable.listviewtopborder);
        	break;
        	
        case 1:
        	holder.rowLayout.setBackgroundResource(R.drawable.listviewcenterborder);
        	break;
        	
        case 2:
        	holder.rowLayout.setBackgroundResource(R.drawable.listviewbottomborder);
        	break;
        }

        return v;
    }

}
