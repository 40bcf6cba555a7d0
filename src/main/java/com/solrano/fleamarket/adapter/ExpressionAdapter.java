/*
 * Feeds face images named in list into an adapter view, loading each one from the assets face
 * folder. Decoded bitmaps are kept in the shared DetailHelper.FaceCache, keyed by the name
 * Expressions.getFaceBRQName returns. The last position shows a delete icon instead of a face,
 * unless it is position 0.
 */
package com.solrano.fleamarket.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solrano.fleamarket.util.DetailHelper;
import com.solrano.fleamarket.util.Expressions;
import com.solrano.fleamarket.util.SystemUtil;
import com.solrano.fleamarketfs.R;

import java.io.File;
import java.util.List;

public class ExpressionAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;
	private LayoutInflater mInflater;
	
	public ExpressionAdapter(Context _context, List<String> _list) {
		context = _context;
		mInflater = LayoutInflater.from(_context);
		list=_list;
	}

	@Override
	public int getCount() {
		return list==null?0:list.size();
	}

	@Override
	public String getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.face_expression, null);
			holder.img = (ImageView) convertView.findViewById(R.id.id_face);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// With five entries, positions 0–3 show faces and position 4 shows the delete icon, while
		// a one-entry list shows only its face.
		if(position!=0&&position==(list.size()-1)){
			holder.img.setImageResource(R.drawable.community_ico_delete_expression);
		}else{
		//FaceCache
			String assetsName=list.get(position);
			String brqName=Expressions.getFaceBRQName(assetsName);
	    	String pathName="face"+File.separator+assetsName;
	    	Bitmap bitmap=null;
        	try{
	            // A cached bitmap is reused, so each asset is decoded once per name and the cache
	            // is shared with other users of DetailHelper.
	            if(DetailHelper.FaceCache.containsKey(brqName)){
	            	bitmap=DetailHelper.FaceCache.get(brqName);
	        		if(bitmap!=null){
	        			// Density 240 is set on both paths, so a bitmap is scaled the same whether
	        			// it came from the cache or the assets.
	        			bitmap.setDensity(240);//60,80,120,160,240
	        		}
	            }else{
	            	bitmap=SystemUtil.getImageFromAssetsFile(context, pathName);
	            	if(bitmap!=null){
	            		bitmap.setDensity(240);//60,80,120,160,240
	            		DetailHelper.FaceCache.put(brqName, bitmap);
	            	}
	            }
            } catch (Exception e) {
            	e.printStackTrace();
            }
            if(bitmap!=null){
            	holder.img.setImageBitmap(bitmap);
            }
		}
		return convertView;
	}
	public class Holder {
		ImageView img;
	}
}
