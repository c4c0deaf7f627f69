/*
 * Callback that receives the adapter position of a tapped item.
 */
package com.mivorio.dev733677.app863324;

public interface ItemClickListener
{
	void onItemClick(int position);
}
