package app.event.bus.bean;

/**
 * Posted by TutuMarketReceiver on every connectivity change; video screens pause on it.
 */
public class NetworkChangeEvent {

    private boolean connected;
    private boolean wifi;

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public boolean isWifi() {
        return wifi;
    }

    public void setWifi(boolean wifi) {
        this.wifi = wifi;
    }
}
