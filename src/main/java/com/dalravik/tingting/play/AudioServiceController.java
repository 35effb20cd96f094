/*
 * Keeps one shared connection to AudioService and wraps its remote interface for the app's
 * screens. bindAudioService starts and binds the service on the application context. Once
 * connected, mCallback is registered with the service, and each event it receives is passed on to
 * every IAudioPlayer added with addAudioPlayer. Every query and command goes through
 * remoteProcedureCall, which calls the IAudioService method of the same name by reflection and
 * falls back to a fixed default while unbound or when the call fails. unbindAudioService removes
 * the callback before unbinding, and the static mIsBound flag keeps bind and unbind from running
 * twice.
 */
package com.dalravik.tingting.play;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.tt.common.log.Logger;
import com.dalravik.tingting.play.interfaces.IAudioPlayer;
import com.dalravik.tingting.play.interfaces.IAudioPlayerCallback;
import com.dalravik.tingting.play.interfaces.IAudioPlayerControl;
import com.dalravik.tingting.play.interfaces.IAudioService;
import com.dalravik.tingting.play.lib.Media;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/**
 *  AudioServiceController is a capsule of all the APIs related to media calls.
 *  The implementation of the APIs are implemented by {@link AudioService}, which plays in the
 *  app's process. Its players hear both the player screen's events (updateUI, updateState ...)
 *  and the other screens' ones (update, updateProgress, mediaPlayerPlaying).
 */
public class AudioServiceController implements IAudioPlayerControl {
    public static final String TAG = "TTFM/AudioServiceContoller >>> ";

    /**
     * Created lazily by getInstance, and the constructor is private, so all callers share this
     * instance and its player list.
     */
    private static AudioServiceController mInstance;
    private ServiceConnection mAudioServiceConnection;
    /**
     * Null until onServiceConnected runs, and again after a disconnect or unbind; while null,
     * every remote call returns its default.
     */
    IAudioService mAudioServiceBinder;
    /**
     * Set from bindService's result, so a failed bind leaves it false and the next
     * bindAudioService tries again. onServiceConnected also reads it to ignore a connection that
     * arrives after an unbind.
     */
    static boolean mIsBound = false;
    /** Callback passed to the remote service; it forwards the events to the registered players. */
    
    final IAudioPlayerCallback mCallback = new IAudioPlayerCallback() {
        
        // One UI refresh from the service becomes both updateUI and updateProgress on each player.
        public void updateUI() {
            updateProgressAudioPlayer();
        }
        // Besides updateState, each player also gets update() and, while the service reports
        // playing, mediaPlayerPlaying().
        public void updateState(int state) {
            updateStateCallback(state);
        }

        public void startPrepare() {
            updateStartPrepare();
        }
        
        public void prepared() {
            updatePrepared();
        }
        
        public void bufferingUpdate(int percent) {
            updateBuffered(percent);
        }
        
        public void completion() {
            updateCompletion();
        }  
    };

    /** The players that get notified of the service's callbacks */
    private final ArrayList<IAudioPlayer> mAudioPlayer = new ArrayList<IAudioPlayer>();
    
    private AudioServiceController() {
    }

    /**
     * Creates the instance on the first call and returns that same one on later calls.
     */
    public static AudioServiceController getInstance() {
        if (mInstance == null) {
            mInstance = new AudioServiceController();
        }
        return mInstance;
    }

    /**
     * Bind AudioService
     * 
     * @param context
     *            (Activity or Application context)
     */
    public void bindAudioService(Context context) {
    	Logger.info(TAG, "bindAudioService");
        // A null context only logs and leaves the binding state unchanged.
        if (context == null) {
        	Logger.info(TAG, "bindAudioService with null Context.");
        } else {
            // Binds on the application context so the binding is not tied to one Activity.
            // unbindAudioService does the same conversion, so it unbinds on the same context.
            context = context.getApplicationContext();
            if (!mIsBound) {
            	Logger.info(TAG, "bindAudioService start bind");

                Intent i = new Intent(context, AudioService.class);
                // Starting the service before binding keeps it running after the binding is
                // dropped, instead of living only as long as BIND_AUTO_CREATE keeps it.
                context.startService(i);
                mAudioServiceConnection = new ServiceConnection() {
                	/* this is set when service is bound */
                    public void onServiceConnected(ComponentName className,
                            IBinder service) {
                        // onServiceConnected is delivered after bindService has returned, so
                        // mIsBound already holds the bind result here. If unbindAudioService ran
                        // in between, it is false and the callback is not registered.
                        if (mIsBound) { // do not remove this
                        	Logger.info(TAG, "bindAudioService Service Connected");
                            // asInterface turns the IBinder into the IAudioService that
                            // remoteProcedureCall invokes.
                            mAudioServiceBinder = IAudioService.Stub.asInterface(service);
                            try {
                                if (mAudioServiceBinder != null) {
                                    mAudioServiceBinder.addAudioCallback(mCallback);
                                    
                                }
                            } catch (RemoteException e) {
                                // Service has crashed.
                                e.printStackTrace();
                            }
                        }
                    }

                    public void onServiceDisconnected(ComponentName className) {
                    	Logger.info(TAG, "bindAudioService Service Disconnected");
                        // After the service goes away, every remote call returns its default, and
                        // clearing mIsBound lets the next bindAudioService bind again.
                        mAudioServiceBinder = null;
                        mIsBound = false;
                    }
                };

                // this is where it actually goes into onServiceConnected
                mIsBound = context.bindService(i, mAudioServiceConnection,
                        Context.BIND_AUTO_CREATE);
            }
        }
    }
    
    public void unbindAudioService(Context context) {
    	Logger.info(TAG, "unbindAudioService");
        if (context == null) {
        	Logger.info(TAG, "unbindAudioService with null Context. Ooops");
        } else {
            context = context.getApplicationContext();
            if (mIsBound) {
            	Logger.info(TAG, "unbindAudioService start unbind");
                mIsBound = false; // this prevents mConnection to do any-more
                                    // processing
                try {
                    // Takes mCallback off the service's list while the binder is still held,
                    // before the binding and the binder reference are dropped below.
                    if (mAudioServiceBinder != null) {
                        mAudioServiceBinder.removeAudioCallback(mCallback);
                    }
                } catch (RemoteException e) {
                    // Service has crashed.
                    e.printStackTrace();
                }
                // Passes the same ServiceConnection object that was given to bindService, which is
                // how Android identifies the binding to release.
                context.unbindService(mAudioServiceConnection);
                mAudioServiceBinder = null;
                mAudioServiceConnection = null;
            }
        }
    }

    /**
     * Add a player to the update list.
     * 
     * @param audioPlayer
     */
    public void addAudioPlayer(IAudioPlayer audioPlayer) {
        // The contains check keeps a player from being added twice, so each player gets each event
        // once.
        if (!mAudioPlayer.contains(audioPlayer)) {
            mAudioPlayer.add(audioPlayer);
        }
    }

    public void removeAudioPlayer(IAudioPlayer audioPlayer) {
        // Removing a player that was never added does nothing.
        if (mAudioPlayer.contains(audioPlayer)) {
            mAudioPlayer.remove(audioPlayer);
        }
    }
    
    /**
     * Callbacks used to update the interface
     */
    final void updateProgressAudioPlayer() {
        // Loops over a copy of the list, so a player may add or remove players from inside its
        // callback without disturbing the loop.
        for (IAudioPlayer audioPlayer : new ArrayList<IAudioPlayer>(mAudioPlayer)) {
            audioPlayer.updateUI();
            audioPlayer.updateProgress();
        }
    }
    
    final void updatePrepared() {
        for (IAudioPlayer audioPlayer : new ArrayList<IAudioPlayer>(mAudioPlayer)) {
            audioPlayer.prepared();
        }
    }
    
    final void updateStartPrepare() {
        // Unlike the copying loops, this walks the live list, so a player's startPrepare must not
        // add or remove players.
        for (IAudioPlayer audioPlayer : mAudioPlayer) {
            audioPlayer.startPrepare();
        }
    }
   
    /* 
     * call-backs invoked by AudioService 
     */
    final void updateStateCallback(int state) {
    	for (IAudioPlayer audioPlayer : new ArrayList<IAudioPlayer>(mAudioPlayer)) {
    		audioPlayer.updateState(state);
    		audioPlayer.update();
    		// isPlaying is a separate remote call made once per player, so with three players the
    		// service is asked three times per state change.
    		if (isPlaying()) {
    			audioPlayer.mediaPlayerPlaying();
    		}
    	}
    }
    
    final void updateBuffered(int state) {
        // Also walks the live list, with the same rule as updateStartPrepare. The buffering
        // percent is passed through unchanged.
        for (IAudioPlayer audioPlayer : mAudioPlayer) {
            audioPlayer.bufferingUpdate(state);
        }
    }
    
    final void updateCompletion() {
        for (IAudioPlayer audioPlayer : new ArrayList<IAudioPlayer>(mAudioPlayer)) {
            audioPlayer.completion();
        }
    }    

    /**
     * Calls the IAudioService method named methodName with the given parameter types and arguments
     * by reflection. Returns defaultValue when service is null or when the lookup or call throws.
     * argsType must match the interface signature exactly, so primitive parameters are given as
     * int.class, long.class or boolean.class. A null argsType and args mean a method with no
     * parameters. The cast to T is unchecked.
     */
    @SuppressWarnings("unchecked")
    private <T> T remoteProcedureCall(IAudioService service, Class<T> returnType,
    		T defaultValue, String methodName, Class<?>[] argsType,
            Object[] args) {
        T result = defaultValue;
        try {
            if (service != null) {
                result = (T) IAudioService.class.getMethod(methodName, argsType)
                        .invoke(service, args);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            // A RemoteException from the service arrives wrapped in InvocationTargetException and
            // is only logged. Any other exception thrown by the method is dropped without logging,
            // and in every failure case defaultValue is returned.
            if(e.getTargetException() instanceof RemoteException) {
                Log.e(TAG, "remote procedure call failed: " + methodName + "()");
            }
        }
        return result;
    }
    
    /**
     * return player state
     */
    
    public boolean isPlaying() {
    	// Returns false while unbound or if the call fails; the Boolean result is unboxed to
    	// boolean.
    	return remoteProcedureCall(mAudioServiceBinder, Boolean.class, false,
                "isPlaying", null, null);
    }
    
    /**
     * Returns true if there is a current playlist
     */
    public boolean hasMedia() {
        return remoteProcedureCall(mAudioServiceBinder, Boolean.class, false,
                "hasMedia", null, null);
    }
    
    /**
     * return media path
     */
    public String getCurrentMediaUrl() {
        return remoteProcedureCall(mAudioServiceBinder, String.class, null,
                "getCurrentMediaUrl", null, null);
    }
    
    public List<String> getMediaLocations() {
        // List.class is the raw type, so the elements are not checked to be Strings here. Returns
        // null while unbound.
        return remoteProcedureCall(mAudioServiceBinder, List.class, null,
        		"getMediaLocations", null, null);
    }
    
    
    /**
     * Returns true if next song available
     */
    public boolean hasNext() {
        return remoteProcedureCall(mAudioServiceBinder, Boolean.class, false,
                "hasNext", null, null);
    }
    
    /**
     * Loads a list of media items, and the index of the mrl to start playing
     */
    public void load(List<Media> medias, int index) {
        // Void.class with a null default means the result is ignored, and while unbound the
        // request is silently dropped, as for every command below. index is boxed because
        // Method.invoke takes Object arguments, and it is unboxed again to match int.class.
        remoteProcedureCall(mAudioServiceBinder, Void.class, null,
                "load", new Class[]{List.class, int.class},
                new Object[]{medias, Integer.valueOf(index)});
    }
    
    
    /**
     * Removes the media at the given index
     */
    public void remove(int position) {
        // Same pattern as load: position is boxed for invoke and matched against int.class.
        remoteProcedureCall(mAudioServiceBinder, Void.class, null,
                "remove", new Class[]{int.class},
                new Object[]{Integer.valueOf(position)});
    }
    
    /**
     * Removes the media with the given location
     */
    public void removeLocation(String mrl) {
        remoteProcedureCall(mAudioServiceBinder, Void.class, null,
                "removeLocation", new Class[]{String.class},
                new Object[]{mrl});
    }
    
    /**
     * Returns true if there is a previous media available
     */
    public boolean hasPrevious() {
        return remoteProcedureCall(mAudioServiceBinder, Boolean.class, false,
                "hasPrevious", null, null);
    }
    
    /**
     * Returns the index of the current playing url.
     */
    public int getCurrentMediaIndex() {
        // Falls back to -1 while unbound or on failure, so callers can tell it apart from the
        // valid index 0.
        return remoteProcedureCall(mAudioServiceBinder, Integer.class, Integer.valueOf(-1),
        		"getCurrentMediaIndex", null, null);
    }

    
    /**
     * return player title information
     */
    public String getTitle() {
        return remoteProcedureCall(mAudioServiceBinder, String.class, null,
                "getTitle", null, null);
    }
    
    public String getTitlePrev() {
    	return remoteProcedureCall(mAudioServiceBinder, String.class, null,
    			"getTitlePrev", null, null);
    }
    
    public String getTitleNext() {
    	return remoteProcedureCall(mAudioServiceBinder, String.class, null,
    			"getTitleNext", null, null);
    }

    public String getPictureUrl() {
    	return remoteProcedureCall(mAudioServiceBinder, String.class, null,
    			"getPictureUrl", null, null);
    }
    
    public String getSubTitle() {
    	return remoteProcedureCall(mAudioServiceBinder, String.class, null,
    			"getSubTitle", null, null);
    }
    
    /**
     * return Player display information
     */
    public int getCurrentPosition() {
        // Both position and duration fall back to 0 while unbound, so a progress display shows 0
        // of 0 then.
        return remoteProcedureCall(mAudioServiceBinder, Integer.class,
        		Integer.valueOf(0), "getCurrentPosition", null, null);
    }
    
    public int getDuration() {
        return remoteProcedureCall(mAudioServiceBinder, Integer.class,
                Integer.valueOf(0), "getDuration", null, null);
    }

    /****************************************************************************
     * Various convenience wrapper to access IAudioService Methods
     ****************************************************************************/
   
    /**
     * Starts playback
     */
    public void play() {
        	remoteProcedureCall(mAudioServiceBinder, Void.class, null,
                "play", null, null);
    }
    
    
    /**
     * play specific index.
     */
    
    public void playIndex(int index) {
        remoteProcedureCall(mAudioServiceBinder, Void.class, null,
                "playIndex", new Class[]{int.class},
                new Object[]{Integer.valueOf(index)});
    }
    
    public void pause() {
    	remoteProcedureCall(mAudioServiceBinder, Void.class, null,
                "pause", null, null);
    }

	public void previous() {
		remoteProcedureCall(mAudioServiceBinder, Void.class, null,
                "previous", null, null);
	}


	/**
	 * Stops playback
	 */
	public void stop() {
		remoteProcedureCall(mAudioServiceBinder, Void.class, null,
                "stop", null, null);
	}
	
	
	/**
	 * Plays the next media
	 */
	public void next() {
		remoteProcedureCall(mAudioServiceBinder, Void.class, null,
                "next", null, null);
	}

	/**
	 * Seeks to the given time
	 */
	public void seekTo(long time) {
		// time is boxed as Long to match the long.class parameter. A type mismatch would end as a
		// caught NoSuchMethodException, turning the call into a no-op.
		remoteProcedureCall(mAudioServiceBinder, Void.class, null,
                "seekTo", new Class[]{long.class},
                new Object[]{Long.valueOf(time)});
	}
    
	/**
	 * Reset the player
	 */
	public void reset() {
		remoteProcedureCall(mAudioServiceBinder, Void.class, null,
                "reset", null, null);
	}
    
	/**
	 * Sets whether the player is playing
	 */
	public void setIsPlay(boolean isPlay) {
		remoteProcedureCall(mAudioServiceBinder, Void.class, null,
                "setIsPlay", new Class[]{boolean.class},
                new Object[]{Boolean.valueOf(isPlay)});
	}

	/**
	 * Sets the seek time
	 */
	public void setSeekTime(long seekTime) {
		remoteProcedureCall(mAudioServiceBinder, Void.class, null,
                "setSeekTime", new Class[]{long.class},
                new Object[]{Long.valueOf(seekTime)});
	}

	public int getMediaType() {
		// Falls back to media type 0 while unbound or on failure, as getNextMediaType does.
		return remoteProcedureCall(mAudioServiceBinder, Integer.class, Integer.valueOf(0),
                "getMediaType", null, null);
	}
	
	public int getNextMediaType() {
		return remoteProcedureCall(mAudioServiceBinder, Integer.class, Integer.valueOf(0),
                "getNextMediaType", null, null);
	}
}
