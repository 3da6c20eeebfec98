package app.auth.model;

import java.util.ArrayList;

import app.transform.MacEntry;

/**
 * The outcome of a pen authorization check: status 1 when it ran, 0 when it could not, and the
 * entries found authorized and unauthorized.
 */
public class AuthResult {
    private int status;
    private ArrayList<MacEntry> authorized;
    private ArrayList<MacEntry> unauthorized;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ArrayList<MacEntry> getAuthorized() {
        return authorized;
    }

    public void setAuthorized(ArrayList<MacEntry> authorized) {
        this.authorized = authorized;
    }

    public ArrayList<MacEntry> getUnauthorized() {
        return unauthorized;
    }

    public void setUnauthorized(ArrayList<MacEntry> unauthorized) {
        this.unauthorized = unauthorized;
    }
}
