package kr.drarelin.notiweather2.location;

/**
 * The device's place as LocationInfo finds it: the fix's coordinates and, once reverse geocoding
 * succeeds, its locality.
 */
public class MyLocationInfo {
	private double latitude;
	private double longitude;
	private String addr;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}
}
