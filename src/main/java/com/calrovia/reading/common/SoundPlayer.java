/*
 * Plays audio clips one after another through one shared instance; each static entry point stores
 * the caller's context and callback on it before starting. Every play request clears the current
 * MediaPlayer, turns its input into a list of maps keyed "file", and calls playSounds, which
 * starts the item at the current position and re-enters itself from the completion listener until
 * the list runs out. Each clip is looked up as an asset through HQConst, then as a local file,
 * then in the cache, and is otherwise downloaded. The download callback resumes playback only if
 * the player it captured is still the current one.
 */
package com.calrovia.reading.common;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.widget.Toast;

import com.calrovia.reading.common.download.DownloadInfo;
import com.calrovia.reading.common.download.DownloadManager;
import com.calrovia.reading.common.download.DownloadResponseHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SoundPlayer {
	/**
	 * Static, so it survives stop and clear; it is read in the prepared listener of each player
	 * built in playSounds, not pushed to a player already running.
	 */
	private static float playRate = 1.0f;
	private Context context;
	/**
	 * Each map carries the clip's path under "file"; no other key is read here.
	 */
	private List<Map<String, String>> playList;
	/**
	 * Index of the next item to play; it is incremented when an item is taken and reset to 0 by
	 * clearMediaPlayer.
	 */
	private int playListPosition;
	private MediaPlayer mp;
	private SoundControll controll;
	private static SoundPlayer instance;

	private SoundPlayer() {
	}

	/**
	 * Created lazily with no locking; every static method shares it, so a later play or stop
	 * replaces the context and callback set by an earlier one.
	 */
	public static SoundPlayer getInstance() {
		if (instance == null) {
			instance = new SoundPlayer();
		}

		return instance;
	}

	/**
	 * 停止播放
	 *
	 * @param context
	 * @param controll
	 */
	public static void stop(Context context, SoundControll controll) {
		SoundPlayer player = SoundPlayer.getInstance();
		player.context = context;
		player.controll = controll;
		// The callback gets soundStoped(false) even when nothing is playing.
		player.clearMediaPlayer();
	}

	public static void setRate(float rate) {
		SoundPlayer.getInstance();
		playRate = rate;
	}

	/**
	 * 是否在播放
	 *
	 * @return
	 */
	public static boolean isPlaying() {
		SoundPlayer player = SoundPlayer.getInstance();
		if (player.mp == null) {
			return false;
		}
		return player.mp.isPlaying();
	}

	/**
	 * 播放单个音频
	 *
	 * @param context
	 * @param fileName
	 * @param controll
	 */
	public static void play(Context context, String fileName,
			SoundControll controll) {
		SoundPlayer player = SoundPlayer.getInstance();
		player.context = context;
		player.controll = controll;
		player.playUrl(fileName);
	}

	/**
	 * 按顺序播放多个音频
	 *
	 * @param context
	 * @param files
	 * @param controll
	 */
	public static void play(Context context, List<String> files,
			SoundControll controll) {
		SoundPlayer player = SoundPlayer.getInstance();
		player.context = context;
		player.controll = controll;
		player.playList(files);
	}

	/**
	 * 按顺序播放多个音频
	 *
	 * @param context
	 * @param soundMapList
	 * @param controll
	 */
	public static void playList(Context context,
			List<Map<String, String>> soundMapList, SoundControll controll) {
		SoundPlayer player = SoundPlayer.getInstance();
		player.context = context;
		player.controll = controll;
		player.playSoundList(soundMapList);
	}

	/**
	 * 停止并释放资源
	 */
	private void clearMediaPlayer() {
		// Any clear restarts the queue, which is why playSounds saves and restores the position
		// around its own clear.
		this.playListPosition = 0;
		if (this.controll != null){
			// Runs before the null check, so the callback hears of a stop at the start of every
			// play request and between list items, not only on a real stop.
			this.controll.soundStoped(false);
		}
		if (this.mp == null) {
			return;
		}

		try {
			if (this.mp.isPlaying()) {
				this.mp.stop();
			}
			this.mp.reset();
			this.mp.release();
			// Nulling the field lets isPlaying report false and keeps playSounds from clearing
			// again.
			this.mp = null;
		} catch (Exception e) {
			Toast toast = Toast.makeText(this.context,
					"错误:" + e.getMessage(),
					Toast.LENGTH_LONG);
			toast.show();
			e.printStackTrace();
		}
	}

	/**
	 * 播放单个音频
	 *
	 * @param url
	 */
	private void playUrl(String url) {
		// A null or empty url is ignored without touching current playback or the callback.
		if (url == null || url.length() == 0) {
			return;
		}
		this.clearMediaPlayer();
		this.playList = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>(1);
		map.put("file", url);
		this.playList.add(map);
		this.playSounds();
	}

	/**
	 * 播放音频列表
	 *
	 * @param soundMapList
	 */
	private void playSoundList(List<Map<String, String>> soundMapList) {
		this.clearMediaPlayer();
		// The caller's list is stored by reference, so later changes to it change the queue.
		this.playList = soundMapList;
		this.playSounds();
	}

	/**
	 * 播放一组音频
	 *
	 * @param fileNames
	 */
	private void playList(List<String> fileNames) {
		this.clearMediaPlayer();
		this.playList = new ArrayList<Map<String, String>>();
		for (String url : fileNames) {
			Map<String, String> map = new HashMap<String, String>(1);
			map.put("file", url);
			this.playList.add(map);
		}
		this.playSounds();
	}

	/**
	 * 播放音频 根据playList
	 */
	protected void playSounds() {
		// For a two-item list, positions 0 and 1 play; after the second finishes the position is
		// 2, which is not below 2, so listDone fires.
		if (this.playList == null || this.playList.size() == 0) {
			if (this.controll != null)
				this.controll.soundNoneToPlay();
			return;
		}

		if (this.playList.size() <= this.playListPosition) {
			if (this.controll != null)
				this.controll.listDone();
			return;
		}

		if (this.mp != null) {
			// Between items of one list the queue keeps its position; clearing resets it.
			int position = this.playListPosition;
			this.clearMediaPlayer();
			this.playListPosition = position;
		}
		// soundSarted is sent before every item, not just the first.
		if (this.controll != null) {
			this.controll.soundSarted();
		}

		// 获取要播放的音频文件URL
		Map<String, String> soundMap = this.playList
				.get(this.playListPosition++);

		try {
			// A non-null name is opened from assets; null sends the lookup to the file system.
			String assetFileName = HQConst.fileForSound(soundMap.get("file"));
			this.mp = new MediaPlayer();
			this.mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mediaPlayer) {
					PlaybackParams params = mp.getPlaybackParams();
					params.setSpeed(playRate);
					mp.setPlaybackParams(params);
				}
			});

			if (assetFileName != null) {
				AssetFileDescriptor descriptor = context.getAssets()
						.openFd(assetFileName);
				mp.setDataSource(descriptor.getFileDescriptor(),
						descriptor.getStartOffset(), descriptor.getLength());
				descriptor.close();
			} else {
				// 不在assets中：先找本地文件，再找缓存文件，都没有则下载
				String filePath = soundMap.get("file");
				// The local path is checked before the cache path, so an existing local file is
				// played even if a cached copy exists.
				String cachePath = CacheManager.cachePath(context, filePath);
				File localFile = new File(filePath);
				File cacheFile = new File(cachePath);
				// 本地文件存在
				if (localFile.isFile()) {
					// 直接拿来播放
					this.mp.setDataSource(filePath);
				} else if (cacheFile.isFile()) { // 本地缓存文件是否存在
					// 直接拿来播放
					this.mp.setDataSource(cachePath);
				} else {
					// 如果连缓存文件也没有
					// 下载音频文件并播放
					downloadAndPlay(filePath, cachePath);
					// 退出本次播放， 在下载完成后，自动再播放该音频
					return;
				}
			}

			// Reached only for asset, local or cached sources; prepare blocks the calling thread
			// until the clip is ready.
			this.mp.prepare();

			// 监听播放是否完成
			this.mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mediaPlayer) {
					// Completion re-enters playSounds, which clears this player, keeps the
					// position and plays the next item.
					playSounds();
				}
			});

			// 开始播放
			this.mp.start();
		}

		catch (Exception e) {
			// Deleting the cached copy means the next request for this url downloads it again;
			// clearMediaPlayer then resets the position, ending the list without listDone.
			String url = soundMap.get("file");
			String cachePath = CacheManager.cachePath(context, url);
			File file = new File(cachePath);
			if (file.isFile()) {
				file.delete();
			}
			e.printStackTrace();
			this.clearMediaPlayer();
		}
	}

	/**
	 * 下载音频并播放
	 * 
	 * @param url
	 *            音频网址
	 * @param cachePath
	 *            文件缓存的绝对地址，包含文件名字
	 */
	private void downloadAndPlay(final String url, final String cachePath) {
		final Context context = this.context;
		// The unprepared player left by playSounds serves as a token that onFinish compares with
		// the current one.
		final MediaPlayer player = this.mp;

		DownloadResponseHandler handler = new DownloadResponseHandler() {
			@Override
			public void onPause(DownloadInfo info) {

			}

			@Override
			public void onFinish(File file) {
				// A stop or another sound since the download began has released this player.
				if (mp != player) {
					return;
				}
				try {
					// 直接拿来播放
					player.release();
					mp = new MediaPlayer();
					mp.setDataSource(file.getPath());
					mp.prepare();
					// 监听播放是否完成
					mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mediaPlayer) {
							// 播放下一个
							playSounds();
						}
					});

					// 开始播放
					mp.start();
				} catch (IOException e) {
					e.printStackTrace();
					// This resets the position to 0, so the rest of the list is not played.
					clearMediaPlayer();
				}
			}

			// Failure is not passed to the callback; mp keeps the unprepared player until the next
			// play or stop clears it.
			@Override
			public void onFailure(String msg) {
			}

			@Override
			public void onProgress(long current, long total) {

			}

			@Override
			public void onCancle(DownloadInfo info) {

			}
		};
		// cachePath is the same path playSounds checks, keyed by CacheManager on this url.
		DownloadManager.getInstance(context).download(url, cachePath, handler);
	}
}
