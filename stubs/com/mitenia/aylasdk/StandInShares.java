// Part of the device-cloud SDK stand-in: the shares of the in-memory cloud. Sharing a device with
// the e-mail of another account gives that account the device as a received share.
package com.mitenia.aylasdk;

import com.mitenia.aylasdk.error.AylaError;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps every share in one static list that all sessions see. create checks each non-null request
 * against the stored shares and against those already checked in the same call. Only when all of
 * them pass does it store them and sync the sessions, so one bad entry stores none. A null email
 * makes each request use its own user email. add skips an existing device and grantee pair without
 * error and always grants write. delete answers not-found for an unknown id or an account that is
 * neither owner nor grantee.
 */
final class StandInShares {

    private static final class Share {
        final String id = String.valueOf(StandInCloud.nextId());
        final StandInCloud.Device device;
        final StandInCloud.Account owner;
        final StandInCloud.Account grantee;
        final String operation;

        Share(StandInCloud.Device device, StandInCloud.Account owner, StandInCloud.Account grantee, String operation) {
            this.device = device;
            this.owner = owner;
            this.grantee = grantee;
            this.operation = operation;
        }

        /** As the owner sees it: the profile is the grantee's; as the grantee sees it: the owner's. */
        AylaShare toShare(boolean forOwner) {
            StandInCloud.Account other = forOwner ? grantee : owner;
            return new AylaShare(id, device.dsn, grantee.email, operation, new AylaShareUserProfile(other.lastname));
        }
    }

    private static final List<Share> sShares = new ArrayList<>();

    private StandInShares() {
    }

    static List<StandInCloud.Device> receivedDevices(StandInCloud.Account account) {
        List<StandInCloud.Device> devices = new ArrayList<>();
        for (Share share : sShares) {
            if (share.grantee == account) {
                devices.add(share.device);
            }
        }
        return devices;
    }

    /** The owner of the device shares it with the account, unless it already has. */
    static void add(StandInCloud.Device device, StandInCloud.Account grantee) {
        for (Share share : sShares) {
            if (share.device == device && share.grantee == grantee) {
                return;
            }
        }
        sShares.add(new Share(device, device.owner, grantee, AylaShare.ShareAccessLevel.WRITE.stringValue()));
        StandInCloud.syncSessions();
    }

    /** Drops the shares of a device leaving its owner, or of an account being deleted. */
    static void forget(StandInCloud.Device device) {
        for (Share share : new ArrayList<>(sShares)) {
            if (share.device == device) {
                sShares.remove(share);
            }
        }
    }

    static void forget(StandInCloud.Account account) {
        for (Share share : new ArrayList<>(sShares)) {
            if (share.owner == account || share.grantee == account) {
                sShares.remove(share);
            }
        }
    }

    /** Checks a share the way the cloud does before it creates it. */
    private static Share check(AylaSessionManager sessionManager, AylaShare share, String email) throws AylaError {
        StandInCloud.Account owner = StandInCloud.accountOf(sessionManager);
        StandInCloud.Device device = StandInCloud.owned(sessionManager, share.getResourceId());
        String userEmail = email != null ? email : share.getUserEmail();
        StandInCloud.Account grantee = StandInCloud.accountByEmail(userEmail);
        if (grantee == null) {
            throw StandInCloud.fieldError("user_email", "doesn't exist for the current OEM");
        }
        if (grantee == owner) {
            throw StandInCloud.fieldError("user_id", "can't be the same as owner");
        }
        for (Share existing : sShares) {
            if (existing.device == device && existing.grantee == grantee) {
                throw StandInCloud.fieldError("user_id", "User ID is already granted for that resource");
            }
        }
        return new Share(device, owner, grantee, share.operation);
    }

    static AylaShare[] create(AylaSessionManager sessionManager, AylaShare[] shares, String email) throws AylaError {
        List<Share> created = new ArrayList<>();
        for (AylaShare share : shares) {
            if (share != null) {
                Share checked = check(sessionManager, share, email);
                for (Share other : created) {
                    if (other.device == checked.device && other.grantee == checked.grantee) {
                        throw StandInCloud.fieldError("user_id", "User ID is already granted for that resource");
                    }
                }
                created.add(checked);
            }
        }
        AylaShare[] result = new AylaShare[created.size()];
        for (int i = 0; i < result.length; i++) {
            sShares.add(created.get(i));
            result[i] = created.get(i).toShare(true);
        }
        StandInCloud.syncSessions();
        return result;
    }

    static AylaShare[] owned(AylaSessionManager sessionManager) throws AylaError {
        StandInCloud.Account account = StandInCloud.accountOf(sessionManager);
        List<AylaShare> result = new ArrayList<>();
        for (Share share : sShares) {
            if (share.owner == account) {
                result.add(share.toShare(true));
            }
        }
        return result.toArray(new AylaShare[0]);
    }

    static AylaShare[] received(AylaSessionManager sessionManager) throws AylaError {
        StandInCloud.Account account = StandInCloud.accountOf(sessionManager);
        List<AylaShare> result = new ArrayList<>();
        for (Share share : sShares) {
            if (share.grantee == account) {
                result.add(share.toShare(false));
            }
        }
        return result.toArray(new AylaShare[0]);
    }

    /** The owner or the grantee may delete a share. */
    static void delete(AylaSessionManager sessionManager, String shareId) throws AylaError {
        StandInCloud.Account account = StandInCloud.accountOf(sessionManager);
        for (Share share : sShares) {
            if (share.id.equals(shareId) && (share.owner == account || share.grantee == account)) {
                sShares.remove(share);
                StandInCloud.syncSessions();
                return;
            }
        }
        throw StandInCloud.notFound("share");
    }
}
