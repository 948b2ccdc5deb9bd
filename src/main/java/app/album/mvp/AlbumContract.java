/*
 * Pairs the album presenter with its view: the presenter loads folders and handles folder choice
 * and default-folder requests, then pushes image lists, folder lists and loading state to the
 * view.
 */
package app.album.mvp;

import java.util.List;

import mvp.BasePresenter;
import com.mirovex.mvp.MvpView;

import tv.yixia.bobo.moments.pub.data.albums.Folder;
import tv.yixia.bobo.moments.pub.data.albums.ItemType;

public interface AlbumContract {
	abstract class AlbumPresenter extends BasePresenter<AlbumView> {
		public abstract void onLoadFolders();
		public abstract void onFolderSelected(Folder folder);
		public abstract void onLoadDefaultFolder();
	}

	interface AlbumView extends MvpView {
		void showImages(List<ItemType> images);
		void showLoading();
		void hideLoading();
		void showFolders(List<Folder> folderList);
	}
}
