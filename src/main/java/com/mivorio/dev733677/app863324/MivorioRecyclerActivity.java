/*
 * Section list screen. After the base onCreate has set the layout, it fills the recycler view with
 * one plain text row per class name from getActivityClasses. Each row's label is looked up by name
 * as "<Name>_activity_title". A tap builds an explicit intent for the class of that name in the
 * app's package and starts it through ActivityLauncher.
 */
package com.mivorio.dev733677.app863324;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Lists the app's sections, one entry for each name in getActivityClasses(). Tapping an entry
 * opens that section.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The layout set by initLayout must contain a RecyclerView with the id recycler, or this
		// returns null and the next line throws.
		RecyclerView recyclerView = findViewById(R.id.recycler);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setAdapter(new SectionAdapter(getActivityClasses()));
	}

	private final class SectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
	{
		private final String[] classNames;

		SectionAdapter(String[] classNames)
		{
			this.classNames = classNames;
		}

		@Override
		public int getItemCount()
		{
			return classNames.length;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
			// An empty anonymous holder is enough: the row is a single TextView, reached through
			// itemView.
			return new RecyclerView.ViewHolder(view) {};
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
		{
			// Each section is shown by its own "<Name>_activity_title" string.
			final String className = classNames[position];
			((TextView) holder.itemView).setText(getResources().getIdentifier(className + "_activity_title", "string", getPackageName()));
			// A listener is set on every bind, so a recycled row always opens the section it shows
			// now.
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view)
				{
					Intent intent = new Intent();
					// The class is resolved at tap time from package plus name: Gallery176228
					// becomes "<package>.Gallery176228".
					intent.setClassName(MivorioRecyclerActivity.this, getPackageName() + "." + className);
					ActivityLauncher.start(MivorioRecyclerActivity.this, intent);
				}
			});
		}
	}
}
