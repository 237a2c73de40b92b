/*
 * Handles the server reply that maps account tokens to user names. For request 1 it renames each
 * stored account whose token is a key with a non-empty value, saves it through AccountStore, and
 * then records in private preferences that names were fetched.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenvono.pay.utils.LogUtil;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import callback.BaseRequestCallback;

public final class AccountResponseHandler extends BaseRequestCallback
{
	public final AccountStore manager;

	public AccountResponseHandler(AccountStore store, Context context)
	{
		super(context);
		this.manager = store;
	}

	@Override
	public final void failedOnError(int state, String msg)
	{

	}

	@Override
	public final void succeedOnResponse(int what, String result)
	{
		switch (what)
		{
		case 1:
			LogUtil.e(TAG, "获取账号成功");
			/*
			 * 获取result里面的<key:value>
			 */
			try
			{
				JSONObject jsonObject = new JSONObject(result);
				// Accounts are visited from the last index to the first, and every key is scanned
				// again for each one. An empty value leaves the name unchanged.
				for (int i = manager.accounts.size() - 1; i >= 0; i--)
				{
					@SuppressWarnings("unchecked")
					Iterator<String> keys = jsonObject.keys();
					while (keys.hasNext())
					{
						String key = keys.next();
						String value = jsonObject.getString(key);
						if (key.equals(manager.accounts.get(i).token)
								&& !value.isEmpty())
						{
							manager.accounts.get(i).username = value;
							manager.updateAccount(manager.accounts.get(i));
						}
					}
				}
				// IsName is set even when no token matched, but not when parsing fails, because
				// the exception skips this step.
				SharedPreferences.Editor ed = manager.context
						.getSharedPreferences("anfengws", Context.MODE_PRIVATE)
						.edit();
				ed.putBoolean("IsName", true);
				ed.apply();
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			break;
	    default:
	        break;
		}
	}

	@Override
	public final void beginOnNetWork()
	{

	}
}
