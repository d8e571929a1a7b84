/*
 * Stand-in for firebase-auth (not served; a sign-in service): accounts live in memory for the life of
 * the process. Registering creates an account and signs it in, signing in needs a registered email
 * with its password, a Google credential signs in the user of that Google account (created on first
 * use), and sign-out clears the current user. Results are real play-services-tasks Tasks.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private final Map<String, Account> accountsByEmail = new HashMap<>();
    private final Map<String, Account> accountsByGoogleId = new HashMap<>();
    private Account currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    /**
     * Any email and password are accepted here; Firebase rejects a malformed email or a password
     * under six characters, and it reports these and the other failures below with
     * FirebaseException subclasses rather than a plain FirebaseException.
     */
    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (accountsByEmail.containsKey(email)) {
            return Tasks.forException(new FirebaseException("The email address is already in use by another account."));
        }
        Account account = new Account(email, null, password);
        accountsByEmail.put(email, account);
        return signedIn(account);
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        Account account = accountsByEmail.get(email);
        if (account == null) {
            return Tasks.forException(new FirebaseException("There is no user record corresponding to this identifier."));
        }
        if (!account.password.equals(password)) {
            return Tasks.forException(new FirebaseException("The password is invalid."));
        }
        return signedIn(account);
    }

    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (!(credential instanceof GoogleAuthProvider.GoogleCredential)) {
            return Tasks.forException(new FirebaseException("Unsupported credential."));
        }
        GoogleAuthProvider.GoogleCredential google = (GoogleAuthProvider.GoogleCredential) credential;
        Account account = accountsByGoogleId.get(google.googleId);
        if (account == null) {
            account = new Account(google.email, google.name, null);
            accountsByGoogleId.put(google.googleId, account);
        }
        return signedIn(account);
    }

    /**
     * No email is sent; the task only fails when the address has no password account.
     */
    public synchronized Task<Void> sendPasswordResetEmail(String email) {
        if (!accountsByEmail.containsKey(email)) {
            return Tasks.forException(new FirebaseException("There is no user record corresponding to this identifier."));
        }
        return Tasks.forResult(null);
    }

    /**
     * The task returned here is already complete, whereas Firebase completes it after a server
     * round trip.
     */
    private Task<AuthResult> signedIn(Account account) {
        currentUser = account;
        return Tasks.<AuthResult>forResult(new AuthResult() {
        });
    }

    private static final class Account extends FirebaseUser {
        final String uid = UUID.randomUUID().toString().replace("-", "");
        final String email;
        final String displayName;
        final String password;

        Account(String email, String displayName, String password) {
            this.email = email;
            this.displayName = displayName;
            this.password = password;
        }

        @Override
        public String getEmail() {
            return email;
        }

        @Override
        public String getDisplayName() {
            return displayName;
        }

        @Override
        public String getUid() {
            return uid;
        }
    }
}
