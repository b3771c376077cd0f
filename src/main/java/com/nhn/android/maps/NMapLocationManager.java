package com.nhn.android.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.nhn.android.maps.maplib.NGeoPoint;
import com.nhn.android.maps.opt.DebugLog;
import com.nhn.android.maps.opt.RedeliverRunnable;
import com.nhn.android.maps.opt.TileMath;
import com.nhn.android.maps.opt.UnavailableAreaRunnable;
import com.nhn.android.maps.opt.UpdateTimeoutRunnable;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Listens to the GPS and network providers, filters incoming fixes and forwards accepted ones to
 * listeners. The Handler is created in the field initialiser, so the constructor must run on a
 * thread that has a Looper.
 */
public class NMapLocationManager implements LocationListener {
	
	/** 디버깅용 위치 로그 기록 여부 */
	private static boolean debugLogEnabled = false;
	private static boolean useAccuracyCheck = true; // 위치 업데이트를 수신했을 때 정확도 비교하여 필터링 방식

	public interface OnLocationChangeListener {
		
		/**
	     * 위치 정보 업데이트가 있을 때 호출
	     * @param myLocationManager 내위치 관리 객체
	     * @param geoPoint 현재위치
	     */
		public boolean onLocationChanged(NMapLocationManager myLocationManager, NGeoPoint geoPoint);
		
		/**
		 * 위치 정보 업데이트를 기다리는 동안, 제한 시간이 초과되었을 때 호출
		 * @param myLocationManager 내위치 관리 객체
		 */
		public void onLocationUpdateTimeout(NMapLocationManager myLocationManager);

		/**
		 * Notify to listener when current location is in out of service area.
		 * @param myLocationManager
		 * @param geoPoint
		 */
		public void onLocationUnavailableArea(NMapLocationManager myLocationManager, NGeoPoint geoPoint);
	}
	
    private static boolean headerLogged = false;

    /**
     * Kept in registration order. setOnLocationChangeListener never adds the same listener twice.
     */
    private final List<OnLocationChangeListener>  locationChangeListeners = new LinkedList<OnLocationChangeListener>();
	private final Handler handler = new Handler();
	private final Runnable updateTimeoutTask = new UpdateTimeoutRunnable(this);
	private final Runnable redeliverTask = new RedeliverRunnable(this);
	private final Runnable unavailableAreaTask = new UnavailableAreaRunnable(this);
	private final LocationManager locationManager;

	private volatile boolean myLocationEnabled = false;
	private volatile Location lastLocation = null;

	/** 마지막 위치 업데이트 시간을 저장 */
	private long lastUpdateTime = 0;
	
	private volatile NGeoPoint myLocation = null;
	private volatile NGeoPoint previousLocation = null;
	private volatile boolean fixed = false;
	/** 위치 수신을 시작한 후 정확도 기준을 만족하는 위치를 기다리는 중인지 여부 */
	private volatile boolean startPending = false;
	private Location fixedLocation;
	private long enableTime = 0;
	
	private long startTimeout = 2000;
	private float startAccuracy = 50.0f; // 시작 시 정확도 기준 (m)
	/**
	 * minTime and minDistance are passed to requestLocationUpdates only in enableMyLocation.
	 * setUpdateFrequency takes effect on the next enable.
	 */
	private long minTime = 1000;
	private float minDistance = 1.5f;

	private class TimeComparator implements Comparator<Location> {
		@Override
		public int compare(Location location1, Location location2) {
			long time1 = location1.getTime();
			long time2 = location2.getTime();

			// Ascending by fix time, so in enableMyLocation each newer cached fix is judged
			// against the best of the older ones.
			return time1 < time2 ? -1 : time2 <= time1 ? 0 : 1;
		}
	}
	
	/** 내위치 관리 객체 생성자 */
	public NMapLocationManager(Context context) {
		// 매니저 저장
		locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
	}

    // 디버깅용 위치 로그 기록
    private void logLocation(Location location, int result) {
        // Result codes: -9 cached per provider, -8 cached candidate, -7 chosen cached fix, -3
        // while disabled, -2 out of area, -1 rejected, 0 held for accuracy, 1 accepted.
        if (debugLogEnabled) {
            // The header is static, so it is written once per process, not once per instance.
            if (!headerLogged) {
                headerLogged = true;
                DebugLog.log("", "===========================");
                DebugLog.log("", "latitude,longitude,accuracy,provider,location time,current time,elapsed time,result");
            }

            DebugLog.log("", "" + location.getLatitude() + ","
                    + location.getLongitude() + ","
                    + location.getAccuracy()
                    + "," + location.getProvider()
                    + "," + DebugLog.formatTime(location.getTime(), "MM-dd HH:mm:ss")
                    + "," + DebugLog.formatTime(Calendar.getInstance().getTime().getTime(), "MM-dd HH:mm:ss")
                    + "," + ((location.getTime() - enableTime) / 1000.0)
                    + "," + result);
        }
    }

    private void notifyTimeout() {
    	for (OnLocationChangeListener listener : locationChangeListeners) {
            listener.onLocationUpdateTimeout(this);
    	}
    }
    
    private void notifyUnavailableArea(NGeoPoint geoPoint) {
		for (OnLocationChangeListener listener : locationChangeListeners) {
			listener.onLocationUnavailableArea(this, geoPoint);
		}
    }

    // 위치 관련 타이머 작업에서 사용하는 접근 메소드
    public static void accessNotifyUnavailableArea(NMapLocationManager manager, NGeoPoint geoPoint) {
        manager.notifyUnavailableArea(geoPoint);
    }

    public static void accessSetStartPending(NMapLocationManager manager, boolean startPending) {
        manager.startPending = startPending;
    }

    public static boolean accessFixed(NMapLocationManager manager) {
        return manager.fixed;
    }

    public static boolean accessMyLocationEnabled(NMapLocationManager manager) {
        return manager.myLocationEnabled;
    }

    public static void accessNotifyTimeout(NMapLocationManager manager) {
        manager.notifyTimeout();
    }

    public static boolean accessStartPending(NMapLocationManager manager) {
        return manager.startPending;
    }

    public static void accessRedeliverLastLocation(NMapLocationManager manager) {
        manager.redeliverLastLocation();
    }

    public static NGeoPoint accessMyLocation(NMapLocationManager manager) {
        return manager.myLocation;
    }

    /**
     * 새로 수신한 위치를 현재 위치와 비교하여 채택 여부를 판단한다.
     *
     * @return 새로운 위치가 채택된 경우 true, 그렇지 않다면 false
     */
    private boolean isBetterLocation(Location location, Location currentBestLocation) {
        if (location == null) {
            return false;
        }
        
        // The copy made by enableMyLocation only seeds the display. While it is still the best,
        // any real fix replaces it without comparison. Once something else is the best, the copy
        // is dropped, and isLastKnownLocation then returns false.
        if (fixedLocation != null && currentBestLocation != null) {
        	if (fixedLocation == currentBestLocation) {
        		currentBestLocation = null;
        	} else {
        		fixedLocation = null;
        	}
        }

        // A new location is always better than no location
        if (currentBestLocation == null || location == currentBestLocation) { // check location == currentBestLocation to handle fixedLocation which is set by enableMyLocation()
            return true;
        }

        // 위치 업데이트를 수신했을 때 ( 정확도 비교하여 필터링 방식 )
        if (useAccuracyCheck) {
            // 새로운 위치가 GPS 위치이거나, 60초 넘게 업데이트가 없었다면 채택
            if (location.getProvider().equals(LocationManager.GPS_PROVIDER)
                    || (lastUpdateTime > 0 && Calendar.getInstance().getTime().getTime() - lastUpdateTime > 60*1000)) {
                return true;
            }

            // 현재 위치가 GPS 위치이고 20초 이내에 업데이트되었다면 무시
            if (currentBestLocation.getProvider().equals(LocationManager.GPS_PROVIDER)) {
                if (lastUpdateTime > 0 && Calendar.getInstance().getTime().getTime() - lastUpdateTime < 20*1000) {
                    return false;
                }
            }

            // 둘 사이 정확도 차이가 200m 보다 크면 새위치가 더 정확성이 낮다고 판단하여 무시
            if ((location.getAccuracy() - currentBestLocation.getAccuracy()) > 200) {
                return false;
            }

            // 위치 정확성이 더 낮고 같은 GPS 가 아닌데 20초 이내에 새 데이터를 받았다면 무시
            if (!currentBestLocation.getProvider().equals(LocationManager.GPS_PROVIDER)
                    && !location.getProvider().equals(currentBestLocation.getProvider())) {
                if (lastUpdateTime > 0 && Calendar.getInstance().getTime().getTime() - lastUpdateTime < 20*1000) {
                    if ((location.getAccuracy() - currentBestLocation.getAccuracy()) > 0) {
                        return false;
                    }
                }
            }

            return true;
        }

        // 위치 업데이트를 수신했을 때 ( 시간으로 필터링 )
        long timeDelta = location.getTime() - currentBestLocation.getTime();
        boolean isSignificantlyNewer = timeDelta > 1000*60;
        boolean isSignificantlyOlder = timeDelta < -1000*60;
        boolean isNewer = timeDelta > 0;

        // 60초 넘게 업데이트가 없었거나 새 위치가 충분히 최신이면 수용
        if ((lastUpdateTime > 0 && Calendar.getInstance().getTime().getTime() - lastUpdateTime > 60*1000)
                || isSignificantlyNewer) {
            return true;
        } else if (isSignificantlyOlder) {
            //새 위치가 충분히 오래된 경우 거절
            return false;
        }

        //정확성으로 새 위치가 더 나은지 확인
        int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;

        // 같은 공급자간 새 위치 받았는지 체크
        boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());

        // 더 정확하거나, 더 최신이면서 정확도가 낮지 않거나, 같은 공급자에서 온 더 최신 위치이면서 정확도가 크게 낮지 않으면 수용
        if (isMoreAccurate) {
            return true;
        } else if (isNewer && !isLessAccurate) {
            return true;
        } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
            return true;
        }

        return false;
    }

    /**
     * Asymmetric: a GPS provider1 matches any provider2.
     */
    private boolean isSameProvider(String provider1, String provider2) {
        if (provider1 == null) {
            return provider2 == null;
        } else if (provider1.equals(provider2) || provider1.equals(LocationManager.GPS_PROVIDER)) {
            return true;
        }

        return false;
    }

    /**
     * The replayed object equals the current best, so it is accepted and goes through the start
     * accuracy check again.
     */
    private void redeliverLastLocation() {
    	if (lastLocation != null) {
            onLocationChanged(lastLocation);
    	}
    }
    
	/** 내위치 사용이 가능하다면 true 반환한다. */
	public static boolean hasLocationProvider(Context context)
	{
		// Only an enabled GPS or network provider counts. Other providers such as passive are
		// ignored.
		LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);

		if (locationManager != null){
			List<String> allProviders = locationManager.getAllProviders();
			int count = allProviders.size();
			for (int i=0; i<count; i++){
				String provider = allProviders.get(i);
				if (locationManager.isProviderEnabled(provider)){
					if (provider.equals(LocationManager.GPS_PROVIDER) || provider.equals(LocationManager.NETWORK_PROVIDER)){
						return true;
					}
				}
			}

			return false;
		} else {
			return false;
		}
	}

	public synchronized void disableMyLocation() {
		// lastLocation is kept here. It is only cleared by the next enableMyLocation.
		if (myLocationEnabled && locationManager != null) {
			locationManager.removeUpdates(this);
			myLocationEnabled = false;
			
			myLocation = null;
			previousLocation = null;
			fixed = false;

			handler.removeCallbacks(updateTimeoutTask);
			// 위치 업데이트 등과 관련된 유지될 필요가 없는 타이머들 제거
			startPending = false;
			handler.removeCallbacks(redeliverTask);
		}
	}

	/** 내위치를 표시하도록 한다. 내위치 사용이 가능한 경우 true 반환한다. */
	public synchronized boolean enableMyLocation(boolean force) {
		if (!myLocationEnabled) {
			if (locationManager == null) {
				return false;
			}

			List<String> allProviders = locationManager.getAllProviders();
			if (allProviders == null || allProviders.size() < 1) {
				return false;
			}

            long currentTime = Calendar.getInstance().getTime().getTime();

            Location[] allLocations = new Location[allProviders.size()];

			int allLocationCount = 0;

			int count = allProviders.size();
			for (int i=0; i<count; i++) {
				String provider = allProviders.get(i);
				if (locationManager.isProviderEnabled(provider)) {
					if (provider.equals(LocationManager.GPS_PROVIDER) || provider.equals(LocationManager.NETWORK_PROVIDER)) {
						// Set before requesting updates, so onLocationChanged does not ignore
						// fixes that arrive during this loop.
						myLocationEnabled = true;
						locationManager.requestLocationUpdates(provider, minTime, minDistance, this);
						// 위치가 갱신되기 전에 마지막으로 수신된 위치를 얻는다.
						Location location = locationManager.getLastKnownLocation(provider);
						if (location != null) {
                            logLocation(location, -9); // enableMyLocation 로그 찍기
						}
                        // force skips cached fixes, so nothing is shown until a fresh update
                        // arrives.
                        if (location != null && !force) {
                            try {
                                long locationTime = location.getTime();
                                // Only fixes from the last 30 s are candidates. Fixes stamped in
                                // the future are dropped too.
                                if (currentTime - locationTime <= 30*1000 && currentTime >= locationTime) { // 30초 이내에 수신된 위치만 후보로 사용
                                    allLocations[allLocationCount++] = location;
                                }

                            } catch (Exception e) {
                                Log.w("NMapLocationManager", "enableMyLocation: Couldn't get provider for " + provider);
                            }
						}
					}
				}
			}
			if (!myLocationEnabled) {
				Log.w("NMapLocationManager", "enableMyLocation: None of the desired Location Providers are available.");
			} else {
                enableTime = Calendar.getInstance().getTime().getTime(); // 위치 수신을 시작한 시간을 enableTime 에 저장
                
                startPending = true;

                // 시작 대기 제한 시간이 지나면 마지막 위치를 다시 전달
				if (startPending) {
					// With the default startTimeout of 2000 ms this fires after 5000 ms, even if
					// no fix ever passes the accuracy check.
					handler.postDelayed(redeliverTask, startTimeout + 3000);
				}
				
				// 기존에 갖고 있던 마지막 위치는 제거한다.
				lastLocation = null;
				lastUpdateTime = 0;
				fixedLocation = null;

				// No accepted fix within 15 s triggers the timeout task. It is cancelled on the
				// first accepted fix or on disable.
				handler.postDelayed(updateTimeoutTask, 15000);

                Location bestLoc = null;
				if (allLocationCount > 0) {
                    // 저장된 위치 값들을 수신 시간 순서대로 정렬한 후 제일 좋은 값을 사용
                    Arrays.sort(allLocations, 0, allLocationCount, new TimeComparator());
		            for (int i = 0; i < allLocationCount; i++) {
		            	Location location = allLocations[i];
		            	if (location != null) {
		            		logLocation(location, -8); // enableMyLocation 이전 최신 위치 데이터 로그 찍기
		            	}
		                if (isBetterLocation(location, bestLoc)) {
		                	bestLoc = location;
		                }
		            }
				}
				if (bestLoc != null) {
					logLocation(bestLoc, -7); // enableMyLocation 에서 최신 위치 데이터 표시
					// A copy gives a distinct object, so isBetterLocation can tell it apart by
					// identity from the provider's own Location.
					fixedLocation = new Location(bestLoc); // 복사본을 전달하여 이후 isBetterLocation 에서 구분할 수 있도록 한다.
					onLocationChanged(fixedLocation);
				} 
			}
		} else if (isMyLocationFixed() && lastLocation != null) {
			onLocationChanged(lastLocation);
		} else {
			// Still waiting for a first fix: restart the 15 s timeout from now.
			if (!fixed) {
				handler.removeCallbacks(updateTimeoutTask);
				handler.postDelayed(updateTimeoutTask, 15000);
			}
		}

		return myLocationEnabled;
	}
	
	public Location getLastLocationFix() {
		return lastLocation;
	}

	/**
	 * Returns the internal list itself, not a copy.
	 */
	public final synchronized List<OnLocationChangeListener> getLocationChangeListenrs() {
		return this.locationChangeListeners;
	}

	public NGeoPoint getMyLocation() {
		return myLocation;
	}

	public NGeoPoint getPreviousLocation() {
		return previousLocation;
	}
	
	/**
	 * 주어진 좌표가 enableMyLocation() 에서 사용한 마지막으로 알려진 위치와 같은지 여부
	 * @param point
	 */
	public boolean isLastKnownLocation(NGeoPoint point) {
        // Exact double comparison against the copied cached fix. A null point throws only while
        // fixedLocation is set.
        if (fixedLocation != null && fixedLocation.getLongitude() == point.longitude && fixedLocation.getLatitude() == point.latitude) {
            return true;
        }

        return false;
    }

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	/**
	 * 내위치표시 모드가 활성화 된 현재, 내위치 좌표가 수신되어 확정된 상태인지 여부
	 */
	public boolean isMyLocationFixed() {
		return myLocation != null;
	}

	@Override
	public synchronized void onLocationChanged(Location location) {
        // 내위치 사용 중이 아니므로 위치 업데이트 무시
        if (!myLocationEnabled) {
            logLocation(location, -3);
            return;
        }

		// 서비스 지역을 벗어난 좌표인 경우 알린 후 처리 중단
		if(!TileMath.isValidCoordinate(location.getLongitude(), location.getLatitude())) {
			Log.w("NMapLocationManager", "onLocationChanged: Invalid location=" + location.getLongitude() + ", " +  location.getLatitude() + ", accuracy=" + location.getAccuracy());
			myLocation = new NGeoPoint(location.getLongitude(), location.getLatitude());
			handler.post(unavailableAreaTask);
            logLocation(location, -2);
			return;
		}
		
		// lastLocation and lastUpdateTime change even when the start accuracy check then holds the
		// fix back. Later fixes are compared against it, and redeliverLastLocation replays it.
		if (isBetterLocation(location, lastLocation)) {
			lastLocation = location;
            lastUpdateTime = Calendar.getInstance().getTime().getTime(); // 마지막 업데이트 시간을 받은 시점으로 저장

			// 시작 시점에 처리
			if (startPending) {
				if (!isAccurateEnough(location)) {
					// Wait until the accuracy reaches the threshold.
                    logLocation(location, 0);
					return;
				}
				startPending = false;
				handler.removeCallbacks(redeliverTask);
			}
			if (!fixed) {
				fixed = true;
				handler.removeCallbacks(updateTimeoutTask);
			}
			
			previousLocation = myLocation;
			myLocation = new NGeoPoint(location.getLongitude(), location.getLatitude());
			// A listener that returns false is unregistered. The iterator's remove keeps the loop
			// valid while doing so.
			for (Iterator<OnLocationChangeListener> iterator = this.locationChangeListeners.iterator(); iterator.hasNext(); ) {
				if (!iterator.next().onLocationChanged(this, myLocation)) {
					iterator.remove();
				}
			}

            logLocation(location, 1);

		} else {
            logLocation(location, -1);
        }
	}

	/**
	 * 시작 시 정확도 기준을 만족하는지 확인한다. 기준에 못 미치지만 200m 이내이고 시작 대기 시간이 남아 있으면
	 * 남은 시간 뒤에 마지막 위치를 다시 전달하도록 예약한다.
	 * @param location 업데이트 된 위치 정보
	 * @return 정확도 기준을 만족하거나 시작 대기 시간을 벗어난 경우 true
	 */
	private boolean isAccurateEnough(Location location) {
		// Within startAccuracy (50 m by default) a fix is accepted at once. Above 200 m it is
		// always held back here. Between the two it is held until startTimeout after enable.
		// Example: 120 m, 500 ms after enable, timeout 2000, so redelivery is rescheduled in 1500
		// ms.
		if (location.getAccuracy() <= startAccuracy) {
			return true;
		}

		if (enableTime <= 0 || location.getAccuracy() > 200)
			return false;
		
		long nowTime = Calendar.getInstance().getTime().getTime();
		long gapTime = nowTime - enableTime;
		// gapTime <= 0 means the wall clock moved back since enable, and the fix is accepted
		// rather than waiting.
		if (gapTime <= 0 || gapTime >= startTimeout) {
			return true;
		}
		handler.removeCallbacks(redeliverTask);
		handler.postDelayed(redeliverTask, startTimeout - gapTime);
		
		return false;
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	public synchronized void removeOnLocationChangeListener(OnLocationChangeListener listener) {
		if (this.locationChangeListeners.contains(listener)) {
			this.locationChangeListeners.remove(listener);
		}
	}

	public synchronized void setOnLocationChangeListener(OnLocationChangeListener listener) {
		if (!this.locationChangeListeners.contains(listener)) {
			this.locationChangeListeners.add(listener);
		}
	}

	public void setStartAccuracy(float accuracy) {
		this.startAccuracy = accuracy;
	}

	public void setStartTimeout(long timeout) {
		this.startTimeout = timeout;
	}

	public void setUpdateFrequency(long minTime, float minDistance) {
		this.minTime = minTime;
		this.minDistance = minDistance;
	}
}
