/*
 * Loads album folders on an IO thread through a repository built from a database source and a
 * media-store source. Results arrive on the Android main thread, are cached in MediaSelection, and
 * the view is told what to show. start begins a folder load and stop clears the held
 * subscriptions. Every completed load, whether it succeeded or failed, ends in showImagesOf or
 * showFolders.
 */
package app.album.mvp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import draft.data.MediaSelection;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.observers.DisposableObserver;

import tv.yixia.bobo.moments.pub.data.albums.AlbumDataSource;
import tv.yixia.bobo.moments.pub.data.albums.AlbumDbDataSource;
import tv.yixia.bobo.moments.pub.data.albums.AlbumRepository;
import tv.yixia.bobo.moments.pub.data.albums.Folder;
import tv.yixia.bobo.moments.pub.data.albums.HeaderViewType;
import tv.yixia.bobo.moments.pub.data.albums.Image;
import tv.yixia.bobo.moments.pub.data.albums.ItemType;
import tv.yixia.bobo.moments.pub.data.albums.LocalDBEmptyException;
import tv.yixia.bobo.moments.pub.data.albums.LocalDataCastException;
import tv.yixia.bobo.moments.pub.data.albums.MediaStoreDataSource;

public class AlbumPresenterImpl extends AlbumContract.AlbumPresenter {

	private AlbumDataSource dataSource;

	{
		// Runs in the instance initializer, before any constructor body, so dataSource is set
		// before start can be called.
		dataSource = AlbumRepository.getInstance(
				AlbumDbDataSource.getInstance(),
				MediaStoreDataSource.getInstance());
	}

	@Override
	public void onLoadFolders () {
		// Clearing first means a repeated start releases the previous load's observer before the
		// new one is added.
		this.disposables.clear();
		DisposableObserver<List<Folder>> subscriber = createFolderObserver();
		dataSource.loadFolders ( )
				.subscribeOn (Schedulers.io( ))
				.observeOn (AndroidSchedulers.mainThread())
				.subscribeWith(subscriber);
		disposables.add(subscriber);
	}

	@Override
	public void onLoadDefaultFolder() {
		// Shows the cached folder list when MediaSelection holds any; otherwise the view gets a
		// list containing only the header item.
		if(!MediaSelection.getInstance().isFolderListEmpty()){
			this.view.showFolders(MediaSelection.getInstance().getFolders());
		}else{
			showImagesOf(null);
		}

	}

	@Override
	public void onFolderSelected(Folder folder) {
		showImagesOf(folder);
	}

	private DisposableObserver<List<Folder>> createFolderObserver(){
		return new DisposableObserver<List<Folder>> ( ) {
			@Override
			public void onNext (List<Folder> folderList) {
				onFoldersLoaded(folderList);
			}

			@Override
			public void onError (Throwable e) {
				// An empty or uncastable local database falls back to loading the latest folders
				// with a fresh observer of the same kind; any other error shows a header-only
				// list.
				if(e instanceof LocalDBEmptyException
						|| e instanceof LocalDataCastException)
					loadAllImages( );
				else
					showImagesOf(null);
			}

			@Override
			public void onComplete () {
			}

			public void onFoldersLoaded (List<Folder> folderList) {
				// A null or empty result skips hideLoading and the folder cache, and shows the
				// header alone.
				if (folderList != null && !folderList.isEmpty( )) {
					view.hideLoading( );

					MediaSelection.getInstance( ).setFolders(folderList);

					// load default folder
					showImagesOf(folderList.get(0));
					// setFolders has just filled MediaSelection, so this call takes the
					// showFolders branch.
					onLoadDefaultFolder();
				}else {
					showImagesOf(null);
				}
			}
		};
	}

	private void loadAllImages () {
		this.disposables.clear();
		DisposableObserver<List<Folder>> subscriber = createFolderObserver();
		dataSource.loadLatestFolders ( )
				.subscribeOn (Schedulers.io( ))
				.observeOn (AndroidSchedulers.mainThread())
				.subscribeWith(subscriber);
		disposables.add(subscriber);
	}

	private void showImagesOf(Folder defaultFolder) {
		// The header item is always at index 0, so images start at index 1; a null folder yields a
		// one-item list.
		List <ItemType> data = new ArrayList<>();
		data.add(new HeaderViewType());
		if(defaultFolder != null){
			List<Image> images = defaultFolder.getImages();
			// Sorts the list returned by getImages in place, using Image's natural ordering.
			Collections.sort(images);
			data.addAll(images);
		}
		this.view.showImages(data);
	}

	@Override
	public void start() {
		onLoadFolders();
	}

	@Override
	public void stop() {
		this.disposables.clear();
	}
}
