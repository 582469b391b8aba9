/*
 * Syncs modes with a web service over HttpURLConnection, as a process-wide singleton. pending()
 * fetches the current user's mode collection and stamps each mode with the clock offset. upload()
 * sends a DELETE for each dirty item and a PUT for each item that needs syncing. readResponse
 * turns an HTTP 401 into an AuthException that escapes to the caller. onError then persists an
 * auth-error flag in SharedPreferences, onComplete clears it, and hasMore reports it.
 */
package com.tellalin.bmap.rx.mode.stetson;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tellalin.bmap.rx.R;
import com.tellalin.bmap.rx.mode.ModelSync;
import com.tellalin.bmap.rx.mode.stetson.model.Mode;
import com.tellalin.bmap.rx.mode.stetson.model.ModeCollection;
import com.tellalin.bmap.rx.user.User;
import com.tellalin.bmap.rx.user.UserSession;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collection;
import java.util.List;

import rx.functions.Func1;
import timber.log.Timber;

public class StetsonModesServerStorage extends ModelSync<Mode>
{
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    @SuppressLint("StaticFieldLeak")
	private static volatile StetsonModesServerStorage			 instance;

	/**
	 * Replaces the singleton outright, with no locking, so any later getInstance call returns this
	 * object.
	 */
	public static void set(StetsonModesServerStorage instance)
	{
		StetsonModesServerStorage.instance = instance;
	}

	/**
	 * The first caller's context decides how the instance is built; later contexts are ignored. A
	 * null context builds the instance with no context and no preferences.
	 */
	public static StetsonModesServerStorage getInstance(Context context)
	{
		if (instance == null)
		{
			synchronized (StetsonModesServerStorage.class)
			{
				if (instance == null)
				{
					instance = context != null ? new StetsonModesServerStorage(context) : new StetsonModesServerStorage();
				}
			}
		}

		return instance;
	}

	private final String                                     appKey;

	private final Gson                                        gson = new Gson();

    private final Context context;
	private final SharedPreferences prefs;
	/**
	 * In-memory copy of the persisted auth-error flag; it is loaded at construction and written
	 * through setHadServerSyncError.
	 */
	private boolean hadServerSyncError;

	private StetsonModesServerStorage()
	{
		context = null;
		appKey = "";
		prefs = null;
		hadServerSyncError = false;
	}

	private StetsonModesServerStorage(Context context)
	{
		// The application context is kept because this object lives in a static field for the life
		// of the process.
		this.context = context.getApplicationContext();
		appKey = this.context.getString(R.string.stetson_modes_server_key);
		prefs = this.context.getSharedPreferences("modes_storage", Context.MODE_PRIVATE);
		hadServerSyncError = prefs.getBoolean("", false);
	}

	/**
	 * Returns null when offline, when no user is signed in, or when the request or parse fails;
	 * callers must tell null apart from an empty list.
	 */
	@Override
	public List<Mode> pending()
	{
		if (!isNetworkAvailable())
		{
			return null;
		}

		User user = UserSession.get().getUser();
		if (user == null)
		{
			return null;
		}

		// Captured before the request, so the drift also includes the request's latency.
		final long now = System.currentTimeMillis();

		HttpURLConnection connection = openConnection(context.getString(R.string.stetson_modes_url_get, user.name), "GET");
		// One-element array used as an output parameter; readResponse reads its component type
		// (ModeCollection) to choose the Gson target class.
		ModeCollection[] out = new ModeCollection[1];

		if (!readResponse(connection, out, null))
		{
			return null;
		}

		ModeCollection result = out[0];

		// Offset between the local clock and the server's timestamp
		final long drift = now - result.getTimestamp();

		List<Mode> outDrift = result.getModes();

		for (Mode mode : outDrift)
		{
			mode.setTimeDrift(drift);
		}

		return outDrift;
	}

    /**
     * Returns false at once if the network drops before any item. Otherwise it goes through every
     * item and returns false if any request failed. An AuthException from readResponse is not
     * caught here and ends the loop.
     */
    @Override
    public boolean upload(Collection<Mode> items)
    {
        if (!isNetworkAvailable())
        {
            return false;
        }

        User user = UserSession.get().getUser();
        if (user == null)
        {
            return false;
        }

        boolean success = true;

        for (Mode item : items)
        {
            if (!isNetworkAvailable())
            {
                return false;
            }

            if (item.isDirty())
            {
                // The short-circuit means a dirty item with an empty UUID makes no request and
                // counts as done. For a DELETE, a 404 reply is also accepted as success.
                if (item.getUUID().length() <= 0 ||
                    readResponse(openConnection(context.getString(R.string.stetson_modes_url_delete, item.getUUID()), "DELETE"), null, (code) -> code == HttpURLConnection.HTTP_NOT_FOUND))
                {
                    continue;
                }
            }
            else
            {
                // Items that are neither marked for deletion nor needsSync() have nothing to send.
                if (!item.needsSync())
                {
                    continue;
                }

                HttpURLConnection connection = openConnection(context.getString(R.string.stetson_modes_url_update, item.getUUID()), "PUT");

                // Set before writeBody so that the serialized JSON carries the user's name.
                item.setUserId(user.name);

                // The body must be written before readResponse, because getResponseCode completes
                // the request. If writeBody fails, it has already disconnected, and && skips the
                // read.
                if (writeBody(connection, item) && readResponse(connection, null, null ))
                {
                    continue;
                }
            }

            success = false;
        }

        return success;
    }

    private boolean isNetworkAvailable()
    {
        NetworkInfo activeNetwork = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Output is enabled only for PUT and POST, which writeBody needs in order to send a body. Any
     * setup exception yields null, which writeBody and readResponse both treat as failure.
     */
    private HttpURLConnection openConnection(String url, String action)
    {
        HttpURLConnection connection = null;

        try
        {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoInput(true);
            connection.setDoOutput("PUT".equalsIgnoreCase(action) || "POST".equalsIgnoreCase(action));
            connection.setRequestProperty("AppKey", appKey);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestMethod(action);
        }
        catch (Exception e)
        {
            if (connection != null)
            {
                connection.disconnect();
                connection = null;
            }
        }

        return connection;
    }

    /**
     * Serializes obj as JSON into the request body. On any exception it returns false and
     * disconnects the connection.
     */
    private boolean writeBody(HttpURLConnection connection, Object obj)
    {
        if (connection == null)
        {
            return false;
        }

        boolean success = true;

        try (Writer writer = new OutputStreamWriter(connection.getOutputStream()))
        {
            gson.toJson(obj, writer);
            writer.flush();
        }
        catch (Exception e)
        {
            success = false;
            connection.disconnect();
        }

        return success;
    }

    // A non-200 response counts as success only when failPredicate accepts its code
    private <T> boolean readResponse(HttpURLConnection connection, T[] dst, Func1<Integer, Boolean> failPredicate)
    {
        if (connection == null)
        {
            return false;
        }

        boolean success = true;

        try
        {
            // Example: a DELETE answered with 404 reaches the predicate `code == 404`, so success
            // stays true; with no predicate, any non-200 code is a failure.
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_UNAUTHORIZED)
            {
                throw new AuthException();
            }
            else if (code != HttpURLConnection.HTTP_OK)
            {
                success = failPredicate != null && failPredicate.call(code);
            }
        }
        catch (AuthException throwaway)
        {
            // The connection is closed before the auth error is rethrown, because the caller gets
            // no other chance to close it.
            connection.disconnect();
            throw throwaway;
        }
        catch (Exception e)
        {
            success = false;
        }

        // The body is parsed only after an accepted response when the caller supplied a
        // destination. Every path below ends with a disconnect.
        if (success && dst != null)
        {
            dst[0] = null;
            try (Reader reader = new InputStreamReader(connection.getInputStream()))
            {
                dst[0] = (T) gson.fromJson(reader, dst.getClass().getComponentType());
                // A null parse result counts as failure, so callers never see success with an
                // empty dst[0].
                success = dst[0] != null;
            }
            catch (Exception e)
            {
                success = false;
            }
            finally
            {
                connection.disconnect();
            }
        }
        else
        {
            connection.disconnect();
        }

        return success;
    }

	/**
	 * Only an AuthException sets the persisted flag; other errors are just logged.
	 */
	@Override
	public void onError(Throwable cause)
	{
		Timber.e(cause, "Stetson Modes Sync Error.");
		if (cause instanceof AuthException)
		{
			setHadServerSyncError(true);
		}
	}

	@Override
	public void onComplete()
	{
		setHadServerSyncError(false);
	}

	/**
	 * The flag is stored in the field and, when preferences exist, saved with apply() so that it
	 * survives a restart; the no-context instance keeps it in memory only.
	 */
	private void setHadServerSyncError(boolean hadError)
	{
		hadServerSyncError = hadError;
		if (prefs != null)
		{
			prefs.edit().putBoolean("", hadServerSyncError).apply();
		}
	}

	/**
	 * Reports the persisted auth-error flag, which stays true from an auth failure until a later
	 * onComplete.
	 */
	@Override
	public boolean hasMore()
	{
		return hadServerSyncError;
	}

	/**
	 * Unchecked, so it can pass out of readResponse, upload and pending without being declared.
	 */
	public static final class AuthException extends RuntimeException
	{
		public AuthException()
		{
		}
	}
}
