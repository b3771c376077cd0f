/*
 * Singleton that owns the request pipeline and a table of database adapters indexed by type.
 * Requests go into dataQueue, whose IDataProcess is handed to a DataProcessThread started in the
 * constructor. networkQueue is attached to a RequestDispatcher, which also carries the cancel
 * requests built by the CancelSessionRequestCreator. Cancel paths first try to remove a request
 * from the queues, and only then dispatch a cancel request. Adapter lookup relies on the array,
 * provider and context that initialize sets. destroy tears everything down and clears the
 * singleton, so getInstance then builds a new manager.
 */
package com.nhn.android.data;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.nhn.android.maps.opt.ClientConfig;
import com.nhn.android.maps.opt.DataProcessThread;
import com.nhn.android.maps.opt.MarkerVisibility;
import com.nhn.android.maps.opt.RequestDispatcher;
import com.nhn.android.maps.opt.RequestQueue;
import com.nhn.android.maps.opt.StorageUtil;

public class DataManager
{
  /**
   * Created lazily by getInstance and set back to null by destroy.
   */
  private static DataManager instance = null;
  /**
   * Static, so it is shared by every instance. It is set by initialize, used when creating
   * adapters, and tested by isContextNull.
   */
  public static Context context = null;
  private static DBAdapterProvider dbAdapterProvider = null;
  public DataProcessThread processThread = null;
  /**
   * One slot per type in the range [0, dbSize). The array is null until allocateDBAdapters runs,
   * and again after releaseDBAdapters.
   */
  private DBAdapter[] dbAdapters = null;
  public RequestQueue dataQueue = null;
  public RequestQueue networkQueue = null;
  private RequestDispatcher dispatcher = null;
  private CancelSessionRequestCreator cancelRequestCreator = null;
  /**
   * Bounds setDBAdapter and the release loop. releaseDBAdapters does not reset it; the next
   * allocateDBAdapters overwrites it.
   */
  private int dbSize;

  /**
   * The processing thread starts here, before any IDataProcess is set; initialize supplies one
   * later through setDataProcess.
   */
  public DataManager()
  {
    this.dataQueue = new RequestQueue("DataQueue");
    processThread = this.processThread = new DataProcessThread(this);
    processThread.start();
    this.dispatcher = new RequestDispatcher(2);
    this.networkQueue = new RequestQueue("NetworkQueue");
    this.dispatcher.setQueue(this.networkQueue);
  }

  /**
   * When checkOfflineDB is set and the provider marks the type as external, any cached adapter is
   * closed and dropped, and the provider's external adapter is stored instead. If external storage
   * is unavailable, the slot is cleared and null is returned. Other types are created on first use
   * and then cached. Without a provider, whatever is cached is returned. Any exception clears the
   * slot and yields null. A type outside [0, dbSize) throws ArrayIndexOutOfBoundsException before
   * the try.
   */
  private DBAdapter loadDBAdapter(int type, boolean checkOfflineDB)
  {
    DBAdapter offlineDBAdapter = null;

    if (MarkerVisibility.isAvailable(this.dbAdapters))
    {
      DBAdapter dbAdapter = this.dbAdapters[type];
      try
      {
        if (dbAdapterProvider != null)
        {
          if ((checkOfflineDB) && (dbAdapterProvider.isExternalMemory(type)))
          {
            if (StorageUtil.isExternalStorageAvailable())
            {
              if (dbAdapter != null)
              {
                if (dbAdapter.isOpen())
                  dbAdapter.close();
                this.dbAdapters[type] = null;
                dbAdapter = null;
              }
              offlineDBAdapter = dbAdapterProvider.getExternalDBAdapter(context, type);
            }
            else
            {
              Log.e("getDBAdapter", "not available external memory " + type);
              this.dbAdapters[type] = null;
              dbAdapter = null;
            }
          }
          else
          {
            createDBAdapterIfNeeded(type);
            dbAdapter = this.dbAdapters[type];
          }
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
        dbAdapters[type] = null;
        dbAdapter = null;
      }

      // The external adapter replaces the slot only here, so a failure inside the try leaves the
      // slot cleared rather than half-updated.
      if (offlineDBAdapter != null)
        this.dbAdapters[type] = offlineDBAdapter;
      else
        offlineDBAdapter = dbAdapter;
    }

    return offlineDBAdapter;
  }

  /**
   * The first call constructs the manager, which also starts its processing thread.
   */
  public static DataManager getInstance()
  {
    if (instance == null)
      instance = new DataManager();
    return instance;
  }

  /**
   * A type outside [0, dbSize) is ignored without an error.
   */
  private void setDBAdapter(DBAdapter dbAdapter, int type)
  {
    if (MarkerVisibility.isInRange(type, 0, this.dbSize))
      if (MarkerVisibility.isAvailable(this.dbAdapters))
          this.dbAdapters[type] = dbAdapter;
  }

  /**
   * Does nothing while no creator is set. Otherwise the cancel request goes to the dispatcher, not
   * through the queues.
   */
  private void cancelRequestByKey(int key, boolean toMainThread)
  {
    if (this.cancelRequestCreator != null)
    {
      IDataObject obj = this.cancelRequestCreator.createCancelNetworkSessionRequestWithKey(key, toMainThread);
      dispatchRequest(obj);
    }
  }

  private void dispatchRequest(IDataObject request)
  {
    MarkerVisibility.isAvailable(this.dispatcher);
    this.dispatcher.dispatch(request);
  }

  private void cancelRequestByType(int type, boolean toMainThread)
  {
    if (this.cancelRequestCreator != null)
    {
      IDataObject obj = this.cancelRequestCreator.createCancelNetworkSessionRequestWithType(type, toMainThread);
      dispatchRequest(obj);
    }
  }

  private void cancelAllRequests()
  {
    if (this.cancelRequestCreator != null)
    {
      IDataObject obj = this.cancelRequestCreator.createCancelAllNetworkSessionRequest();
      dispatchRequest(obj);
    }
  }

  /**
   * Clears the field, so a second call does nothing; dispatchRequest must not run after this.
   */
  private void releaseDispatcher()
  {
    if (this.dispatcher != null)
    {
      this.dispatcher.release();
      this.dispatcher = null;
    }
  }

  /**
   * With a null provider no adapter array is allocated, so every adapter lookup returns null. If
   * the package cannot be found, the app version stays "x.x".
   */
  public void initialize(Context context, IDataProcess dataProcess, DBAdapterProvider dbAdapterProvider,boolean usePlatformDB)
  {
    ClientConfig.setPackageName(context.getPackageName());

    if (dbAdapterProvider != null)
    {
      DBAdapter.setUsePlatformDB(usePlatformDB);
      int dbSize = dbAdapterProvider.getDBSize();
      // allocateDBAdapters refuses when an array already exists, so calling initialize again
      // without releasing first keeps the old size.
      allocateDBAdapters(dbSize);
    }
    setDataProcess(dataProcess);
    this.context = context;
    this.dbAdapterProvider = dbAdapterProvider;
    String pkgName = context.getPackageName();
    ClientConfig.setPackageName(pkgName);
    String appVersion = "x.x";
    try
    {
      appVersion = this.context.getPackageManager().getPackageInfo(pkgName, 0).versionName;
    }
    catch (PackageManager.NameNotFoundException e)
    {
      // the default version name is kept
    }
    StringBuilder stringBuilder = new StringBuilder();
    String osVersion = Build.VERSION.RELEASE;
    String deviceName = Build.MODEL;
    // Builds a string of the form "<ClientConfig.appName>/<version> (Android <os>; <model>)".
    stringBuilder.append(ClientConfig.appName).append("/").append(appVersion).append(" (Android ").append(osVersion).append("; ").append(deviceName).append(")");
    ClientConfig.setUserAgent(stringBuilder.toString());
    // One builder is reused; clearing its length between strings stops the texts from running
    // together.
    stringBuilder.setLength(0);
    stringBuilder.append("client://").append(ClientConfig.appName);
    ClientConfig.setReferer(stringBuilder.toString());
    stringBuilder.setLength(0);
    // The statistics version is a fixed prefix, an underscore and the app version.
    stringBuilder.append("android_NaverMap").append("_").append(appVersion);
    ClientConfig.setStatisticsVersion(stringBuilder.toString());
    stringBuilder.setLength(0);
    // Example: appName "Map", version "1.0", OS "4.4" and model "X" give "nApps (Android 4.4; X;
    // Map; 1.0)".
    stringBuilder.append("nApps").append(" (Android ").append(osVersion).append("; ").append(deviceName).append("; ").append(ClientConfig.appName).append("; ").append(appVersion).append(")");
    ClientConfig.setAppsUserAgent(stringBuilder.toString());
  }

  /**
   * handler and what are ignored. obj must be an IDataObject, or the cast throws
   * ClassCastException, and it is queued again through enqueueRequest.
   */
  public void handleResult(Handler handler, int what, Object obj)
  {
    IDataObject request = (IDataObject)obj;
    enqueueRequest(request);
  }

  public void setCancelRequestCreator(CancelSessionRequestCreator creator)
  {
    this.cancelRequestCreator = creator;
  }

  public void enqueueRequest(IDataObject request)
  {
    if (MarkerVisibility.isAvailable(this.dataQueue))
      this.dataQueue.enqueue(request);
  }

  public void setDataProcess(IDataProcess dataProcess)
  {
    this.processThread.setDataProcess(dataProcess);
  }

  /**
   * Returns false and logs when an array already exists, keeping the existing adapters and size.
   */
  public boolean allocateDBAdapters(int dbSize)
  {
    if (this.dbAdapters == null)
    {
      this.dbSize = dbSize;
      this.dbAdapters = new DBAdapter[dbSize];
      return true;
    }
    Log.e("DataManager", "mDBAdapter is not null");
    return false;
  }

  public DBAdapter getDBAdapter(int type)
  {
    return loadDBAdapter(type, true);
  }

  /**
   * Closes every slot and then drops the array, so adapters are unavailable until
   * allocateDBAdapters runs again.
   */
  public void releaseDBAdapters()
  {
    for (int i = 0; i < this.dbSize; i++){
      releaseDBAdapter(i);
    }
    this.dbAdapters = null;
}

/**
 * The network queue is cleared, and a cancel-all dispatched, only when dataQueue passes its
 * availability check as well.
 */
public synchronized void stopQueues()
{
    if (MarkerVisibility.isAvailable(this.dataQueue))
    {
        this.dataQueue.clear();
        if (MarkerVisibility.isAvailable(this.networkQueue))
        {
            this.networkQueue.clear();
            cancelAllRequests();
        }
    }
}

/**
 * Only non-null slots are closed, so calling this twice for the same index is harmless.
 */
public void releaseDBAdapter(int i)
{
  if ((MarkerVisibility.isAvailable(this.dbAdapters)) && (this.dbAdapters[i] != null))
  {
    this.dbAdapters[i].close();
    this.dbAdapters[i] = null;
  }
}

/**
 * The key is looked up in dataQueue first, then in networkQueue. A cancel-by-key with toMainThread
 * false is dispatched only when neither queue held the request.
 */
public synchronized void cancelRequest(int flag)
{
    if (MarkerVisibility.isAvailable(this.dataQueue))
    {
        if ((!this.dataQueue.removeByRequestKey(flag)) && (MarkerVisibility.isAvailable(this.networkQueue)) && (!this.networkQueue.removeByRequestKey(flag)))
            cancelRequestByKey(flag, false);
    }
}

public boolean isContextNull()
{
  return context == null;
}

/**
 * Order matters: stopQueues runs first because its cancel-all goes through the dispatcher, which
 * releaseDispatcher then sets to null.
 */
public void destroy()
{
    stopQueues();
    releaseDispatcher();
    releaseDBAdapters();
    this.processThread.quit();
    this.processThread = null;
    this.networkQueue = null;
    this.dataQueue = null;
    context = null;
    // Clearing the singleton makes the next getInstance build a fresh manager with a new thread
    // and new queues.
    instance = null;
    dbAdapterProvider = null;
}

/**
 * Uses the same two-queue lookup as cancelRequest but never dispatches a cancel request.
 */
public synchronized void removeRequest(int flag)
{
    if ((MarkerVisibility.isAvailable(this.dataQueue)) && (!this.dataQueue.removeByRequestKey(flag)))
        if (MarkerVisibility.isAvailable(this.networkQueue))
            this.networkQueue.removeByRequestKey(flag);
}

/**
 * Removes every queued request of this type from both queues. It then always dispatches a
 * cancel-by-type with toMainThread true, whether or not anything was removed.
 */
public synchronized void cancelRequests(int flag)
{
    if (MarkerVisibility.isAvailable(this.dataQueue))
    {
        this.dataQueue.removeByRequestType(flag);
        if (MarkerVisibility.isAvailable(this.networkQueue))
        {
            this.networkQueue.removeByRequestType(flag);
            cancelRequestByType(flag, true);
        }
    }
}

/**
 * When the slot is empty, dbAdapterProvider must be non-null. A type outside the array's range
 * throws.
 */
public void createDBAdapterIfNeeded(int type) {
  if (this.dbAdapters != null) {

    if (this.dbAdapters[type] == null){
      setDBAdapter(dbAdapterProvider.createDBAdapter(context, type), type);
    }
    if (!MarkerVisibility.isAvailable(this.dbAdapters[type])){}
  }
}

/**
 * getDBSize sizes the adapter table. createDBAdapter fills cached slots, isExternalMemory chooses
 * the external path in loadDBAdapter, and getExternalDBAdapter supplies the adapters for that
 * path.
 */
public static abstract interface DBAdapterProvider
{
  public abstract int getDBSize();
  public abstract DBAdapter createDBAdapter(Context context, int i);
  public abstract boolean isExternalMemory(int i);
  public abstract DBAdapter getOfflineDBAdapterIfExist(Context context, int i);
  public abstract DBAdapter getExternalDBAdapter(Context context, int i);
}

/**
 * Builds the request objects that the cancel paths pass to the dispatcher, by key, by type or for
 * all sessions.
 */
public static abstract interface CancelSessionRequestCreator
{
  public abstract IDataObject createCancelNetworkSessionRequestWithKey(int i, boolean toMainthread);
  public abstract IDataObject createCancelNetworkSessionRequestWithType(int i, boolean toMainthread);
  public abstract IDataObject createCancelAllNetworkSessionRequest();
}

}
