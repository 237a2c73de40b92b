/*
 * Downloads and installs an update APK named after the last segment of its URL. If a matching file
 * with a different version code and matching signature already exists, downloadApk installs it at
 * once and sets progress to 100. Otherwise a background thread streams the file into mSavePath,
 * writing apkSize and progress as it goes; Main reads these values on request. At the end of the
 * stream the thread calls installApk, which checks the signature again before opening the
 * installer. fileName is shared by every method and is set by downloadApk, so downloadApk must run
 * before the other file-based methods.
 */
package com.melvovio.zombie;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Downloads an APK into Downloads on external storage. The installer is opened only when the
 * file's first signing certificate equals the running app's. Lua polls size and progress through
 * Main; a progress of -1 means the download failed.
 */
public class UpdateManager
{

	/**
	 * 下载APK线程
	 */
	private class DownloadApkThread extends Thread
	{
		private String apkUrl;

		public DownloadApkThread(String url)
		{
			// 初始化URL地址
			apkUrl = url;
			System.out.println("APK!!!url:" + url);
			// fileName has already been set by downloadApk, which builds this thread only after
			// assigning it.
			System.out.println("APK!!!fileName:" + fileName);
		}

		@Override
		public void run()
		{
			try
			{
				// 判断是否有SD卡并且可以读写
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
				{
					System.out.println("sava path:" + mSavePath);
					URL url = new URL(apkUrl);
					// The connection is wrapped so that Firebase Performance can record the
					// request.
					HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
					conn.connect();
					// 获取文件大小
					int apkSize = conn.getContentLength();
					setApkSize(apkSize);
					InputStream inputStream = conn.getInputStream();
					// 设置文件保存地址
					File file = new File(mSavePath);
					if (!file.exists())
					{
						// mkdir creates only the last directory and relies on its parent already
						// existing.
						file.mkdir();
					}
					File apkFile = new File(mSavePath, fileName);
					FileOutputStream fos = new FileOutputStream(apkFile);
					int count = 0;
					int progress = 0;
					byte buf[] = new byte[1024];
					// 开始逐一读取
					do
					{
						int numread = inputStream.read(buf);
						// read returns -1 at the end of the stream. Clamping to 0 keeps count from
						// dropping on that final read.
						count += Math.max(numread, 0);
						// 读取下载的百分比
						progress = (int) (((float) count / apkSize) * 100);
						setProgress(progress);
						// 安装提醒
						if (numread <= 0)
						{
							// A read of 0 or -1 is treated as the end of the download, so
							// installation starts after progress has been reported.
							installApk();
							break;
						}
						fos.write(buf, 0, numread);
					} while (true);
					fos.close();
					inputStream.close();
				}
			}
			catch (MalformedURLException e)
			{
				e.printStackTrace();
				// Lua's progress poll sees -1 as failure.
				setProgress(-1);
			}
			catch (IOException e)
			{
				e.printStackTrace();
				setProgress(-1);
			}
		}
	}

	private int apkSize;
	private int progress;
	private Context mContext;
	private String mSavePath;
	private String fileName;

	/**
	 * 构造方法
	 */
	public UpdateManager(Context context)
	{
		this.mContext = context;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			// Set only when external storage is mounted; otherwise it stays null.
			mSavePath = Environment.getExternalStorageDirectory() + "/" + "Downloads";
		}
	}

	private String getSign()
	{
		String ret = null;
		try
		{
			PackageManager manager = mContext.getPackageManager();
			// Returns the running app's first signing certificate as a character string. It
			// returns null if the package lookup fails or there are no signatures.
			PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			if (info != null)
			{
				if (info.signatures != null && info.signatures.length > 0)
				{
					ret = info.signatures[0].toCharsString();
				}
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		System.out.println("APK!!!getSign:" + ret);
		return ret;
	}

	/**
	 * 安装APK
	 */
	private void installApk()
	{
		File apkfile = new File(mSavePath, fileName);
		if (!apkfile.exists())
		{
			return;
		}
		// The file is opened only when getSign and getApkSignatures return equal, non-null
		// strings.
		if (!isSignatureMatched())
		{
			System.out.println("APK!!!installApk signature mismatch");
			return;
		}

		Intent i = new Intent(Intent.ACTION_VIEW);
		// The installer is opened with a file URI pointing at the saved APK, using the
		// package-archive MIME type.
		Uri data = Uri.parse("file://" + apkfile.toString());
		i.setDataAndType(data, "application/vnd.android.package-archive");
		mContext.startActivity(i);
	}

	/**
	 * 下载apk文件
	 */
	public void downloadApk(String url)
	{
		// Everything after the last slash becomes the file name; for example, "a/b/game.apk" gives
		// "game.apk".
		fileName = url.substring(url.lastIndexOf('/') + 1);
		// An existing file that passes the version and signature check is installed without
		// downloading.
		if (getUninatllApkInfo())
		{
			System.out.println("APK!!!installApk");
			installApk();
		}
		else
		{
			System.out.println("APK!!!DownloadApkThread");
			// 开启新线程下载apk
			new DownloadApkThread(url).start();
		}
	}

	/**
	 * 获取签名
	 */
	public String getApkSignatures()
	{
		String ret = null;
		File apkfile = new File(mSavePath, fileName);
		if (apkfile.exists())
		{
			PackageManager manager = mContext.getPackageManager();
			// Reads the first signing certificate from the saved archive itself, not from an
			// installed package.
			PackageInfo info = manager.getPackageArchiveInfo(apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (info != null)
			{
				if (info.signatures != null && info.signatures.length > 0)
				{
					ret = info.signatures[0].toCharsString();
				}
			}
		}
		else
		{
			// Returns null when the file is missing, so isSignatureMatched then returns false.
			return null;
		}
		System.out.println("APK!!!getApkSignatures:" + ret);
		return ret;
	}

	/**
	 * 获取下载的apk大小
	 */
	public int getApkSize()
	{
		return apkSize;
	}

	public void setApkSize(int size)
	{
		this.apkSize = size;
	}

	/**
	 * 获取下载进度
	 */
	public int getProgress()
	{
		return progress;
	}

	public void setProgress(int progress)
	{
		this.progress = progress;
	}

	/**
	 * 获取新版的apk信息
	 */
	public boolean getUninatllApkInfo()
	{
		System.out.println("APK!!!getUninatllApkInfo 1:" + mSavePath);
		System.out.println("APK!!!getUninatllApkInfo 2:" + fileName);
		boolean result;
		File apkfile = new File(mSavePath, fileName);
		if (!apkfile.exists())
		{
			System.out.println("APK!!!getUninatllApkInfo 3:");
			return false;
		}
		else
		{
			System.out.println("APK!!!getUninatllApkInfo 4:" + apkfile.getAbsolutePath());
		}

		PackageManager pm = mContext.getPackageManager();
		int versionCode = 0;
		try
		{
			PackageInfo packageInfo = pm.getPackageInfo(mContext.getPackageName(), 0);
			// If the lookup fails, versionCode stays 0, so any archive with a non-zero version
			// code counts as different.
			versionCode = packageInfo.versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
		}
		PackageInfo info = pm.getPackageArchiveInfo(apkfile.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
		// Any different version code qualifies, whether higher or lower. Setting progress to 100
		// makes Lua's poll see the download as complete.
		if (info != null && (info.versionCode != versionCode) && isSignatureMatched())
		{
			progress = 100;
			result = true;
		}
		else
		{
			result = false;
		}

		return result;
	}

	/**
	 * 下载的apk签名是否与当前应用一致
	 */
	private boolean isSignatureMatched()
	{
		String sign = getSign();
		// A null sign for the running app never matches, even when the archive's sign is also
		// null.
		return sign != null && sign.equals(getApkSignatures());
	}

	/**
	 * 检查是否要更新版本
	 */
	private boolean isUpdate()
	{
		return true;
	}
}
