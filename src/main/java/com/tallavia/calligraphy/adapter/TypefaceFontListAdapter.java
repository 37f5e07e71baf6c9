/*
 * Lists font Blogs in a RecyclerView, binding each row through TypefaceFontItemHolder with one
 * shared change listener; before any row binds, the constructor removes stored font download tasks
 * that no longer match a file.
 */
package com.tallavia.calligraphy.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.bean.Blog;
import com.tallavia.calligraphy.listener.OnTypefaceFontChangeListener;
import com.garvorio.base.download.DownLoadTask;
import com.garvorio.base.download.DownloadPreferrencUtils;
import com.garvorio.base.util.FileUtils;

import java.util.List;

public class TypefaceFontListAdapter extends RecyclerView.Adapter<TypefaceFontItemHolder> {
	private Context context;
	/**
	 * The caller's list, not a copy; getItemCount and binds read it directly.
	 */
	List<Blog> typefaceList;
	/**
	 * Kept apart from context because the holder needs an Activity for DownloadHelper.
	 */
	private Activity activity;
	private OnTypefaceFontChangeListener onTypefaceFontItemClickListener;
	public TypefaceFontListAdapter(Activity activity, Context context, List<Blog> typefaceList, 
			OnTypefaceFontChangeListener onTypefaceFontItemClickListener) {
		this.context = context;
		this.activity = activity;
		this.typefaceList = typefaceList;
		this.onTypefaceFontItemClickListener = onTypefaceFontItemClickListener;

		// Prunes stored font download tasks first: tasks with no URLs, and tasks whose save file
		// for the first URL is missing. Only tasks with a file on disk remain. Other URLs of a task
		// are not checked; other downloads (songs) save elsewhere and are left alone.
		List<DownLoadTask> downLoadTasks = DownloadPreferrencUtils
				.getInstance(context).getAllDownloadTask();
		for (DownLoadTask task : downLoadTasks) {
			// Comparing from the literal skips tasks with a null type instead of throwing.
			if (!"FONT".equals(task.getType())) continue;
			if (task.getUrlStrList() == null || task.getUrlStrList().size() == 0) {
				DownloadPreferrencUtils.getInstance(context).shareRemoveDownloadTask(task);
				continue;
			}
			// Example: a task whose first URL maps to a save path with no file is removed, and the
			// error log names that path.
			String filePath = Blog.getFontSavePathByUrl(task.getUrlStrList()
					.get(0));
			if (!FileUtils.isFileExists(filePath)) {
				Log.e("peace", "filePath is not exist delete path=" + filePath);
				DownloadPreferrencUtils.getInstance(context).shareRemoveDownloadTask(task);
			}
		}
	}

	@Override
	public TypefaceFontItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.typeface_font_list_item, null);
		// Passes activity, not context, since the holder casts its context to Activity.
		return new TypefaceFontItemHolder(view, activity);
	}

	@Override
	public void onBindViewHolder(TypefaceFontItemHolder holder, int position) {
		// The same listener goes to every row on each bind.
		holder.setData(typefaceList.get(position), onTypefaceFontItemClickListener);
	}

	@Override
	public int getItemCount() {
		return typefaceList.size();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

}
