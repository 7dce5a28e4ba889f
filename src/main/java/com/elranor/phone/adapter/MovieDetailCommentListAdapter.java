/*
 * Lists movie comments with their text, time and a rating image. As with the other detail lists,
 * each row's background drawable depends on whether the row is the only one, the first, the last
 * or a middle one. Views are recycled through a Holder stored as the row's tag.
 */
package com.elranor.phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elranor.phone.R;
import com.elranor.phone.domain.CommentVo;

import java.util.List;

public class MovieDetailCommentListAdapter extends BaseAdapter {
	
	private List<CommentVo> comments;
	private Context context;
	public MovieDetailCommentListAdapter(Context context, List<CommentVo> comments, int[] commentInt) {
		this.context = context;
		// Only the context and the comment list are kept, and the list is read live by getCount
		// and getView.
		this.comments = comments;
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (null != convertView) {
			holder = (Holder) convertView.getTag();
		} else {
			holder = new Holder();
			// View.inflate with a null root drops the row's XML layout parameters, so the list
			// view supplies default ones.
			convertView = View.inflate(context, R.layout.item_comment_list, null);
			holder.item_movie_detail_comment_content = (TextView) convertView
					.findViewById(R.id.item_movie_detail_comment_content);
			holder.item_movie_detail_comment_time = (TextView) convertView
					.findViewById(R.id.item_movie_detail_comment_time);
			holder.item_movie_detail_comment_img = (ImageView) convertView.findViewById(R.id.item_movie_detail_comment_img);
			// 通过setTag将convertView与holder绑定
			convertView.setTag(holder);
		}
		
		
		if(comments != null) {
			CommentVo commentVo = comments.get(position);
			if(commentVo != null) {
				holder.item_movie_detail_comment_content.setText(commentVo.getComment());
				holder.item_movie_detail_comment_time.setText(commentVo.getCommentTime());
				// Ratings 1 to 5 each map to their own drawable, and -1 clears the background. For
				// a null rating or any other value, the image is left as it was.
				Integer rating = commentVo.getRating();
				if(rating != null) {
					if(rating.intValue() == 1){
						holder.item_movie_detail_comment_img.setBackgroundResource(R.drawable.comment_one);
					}else if(rating.intValue() == 2){
						holder.item_movie_detail_comment_img.setBackgroundResource(R.drawable.comment_two);
					}else if(rating.intValue() == 3){
						holder.item_movie_detail_comment_img.setBackgroundResource(R.drawable.comment_three);
					}else if(rating.intValue() == 4){
						holder.item_movie_detail_comment_img.setBackgroundResource(R.drawable.comment_four);
					}else if(rating.intValue() == 5){
						holder.item_movie_detail_comment_img.setBackgroundResource(R.drawable.comment_five);
					}else if(rating.intValue() == -1){
						holder.item_movie_detail_comment_img.setBackgroundDrawable(null);
					}
				}
				
				// The background is chosen from the full list size. For example, with 4 comments,
				// positions 0, 1, 2 and 3 get up, updown, updown and down.
				int length = comments.size();
				if(length==1){
					convertView.setBackgroundResource(R.drawable.background_updown_more__selecter);
				}else if(length>1){
					if(position==0){
						convertView.setBackgroundResource(R.drawable.background_up__selecter);
					}else if(position==length-1){
						convertView.setBackgroundResource(R.drawable.background_down__selecter);
					}else {
						convertView.setBackgroundResource(R.drawable.background_updown__selecter);
					}
				}
			}
		}
		
		
		return convertView;
	}

	class Holder {
		/** 评论内容 */
		private TextView item_movie_detail_comment_content;
		/** 评论时间 */
		private TextView item_movie_detail_comment_time;
		/** 评级*/
		private ImageView item_movie_detail_comment_img;
	}

}
