/*
 * Singleton that forwards login, session validation and registration to its own APIClient; only
 * the login response is used, printed to the console, and the other results are dropped.
 */
package com.priberex;

public class UserManager {

    public APIClient apiClient = new APIClient();
    private static UserManager instance;

    public static UserManager getInstance() {
        if ( instance == null ) { instance = new UserManager(); }

        return instance;
    }

    public void validateUser(String username, String password) {
    
        System.out.println("Resonse = "+apiClient.userLogin(username, password));
    
    }

    public void validateSession(String sessionID) {

        apiClient.validateSession(sessionID);
    
    }

    public void createNewUser
    (
        String username,
        String password,
        String email,
        String mobile

    )
    {
        // Arguments go in the order username, email, password, mobile, which differs from this
        // method's parameter order.
        apiClient.userRegistration
        (
        username,
        email,
        password,
        mobile
        
        );
    }


}
