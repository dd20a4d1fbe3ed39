/*
 * A Parcelable callback that delivers an int result code and a Bundle, either within the process
 * or across processes through an IResultReceiver binder. When an instance is written to a parcel
 * it lazily creates a ReceiverBinder stub and writes that binder. The CREATOR on the other side
 * rebuilds an instance that holds a proxy, so send on that copy forwards the call over IPC.
 * Incoming calls on the stub run onReceiveResult on the handler's thread when a handler is set,
 * and otherwise on the calling binder thread.
 */
package app.remote.callback;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.support.v4.os.IResultReceiver;

@SuppressLint("BanParcelableUsage")
public class ResultReceiver implements Parcelable {
    /**
     * Either the local stub, created on the first writeToParcel, or a proxy read from a parcel; it
     * stays null until one of those happens.
     */
    IResultReceiver receiver;
    final Handler handler;
    final boolean isLocal;

    /**
     * Receives IPC calls for the instance that wrote it to a parcel and hands each result to the
     * outer onReceiveResult.
     */
    class ReceiverBinder extends IResultReceiver.Stub {
        @Override
        public void send(int resultCode, Bundle resultData) {
            Handler handler = ResultReceiver.this.handler;
            // Without a handler the callback runs directly on the binder thread that delivered the
            // call.
            if (handler != null) {
                handler.post(new ResultTask(resultCode, resultData));
            } else {
                onReceiveResult(resultCode, resultData);
            }
        }
    }

    /**
     * Captures one code and Bundle pair so that the handler can run the callback later on its own
     * thread.
     */
    class ResultTask implements Runnable {
        final int resultCode;
        final Bundle resultData;

        ResultTask(int resultCode, Bundle resultData) {
            this.resultCode = resultCode;
            this.resultData = resultData;
        }

        @Override
        public void run() {
            onReceiveResult(resultCode, resultData);
        }
    }

    public static final Creator<ResultReceiver> CREATOR = new Creator<ResultReceiver>() {
        @Override
        public ResultReceiver createFromParcel(Parcel parcel) {
            return new ResultReceiver(parcel);
        }

        @Override
        public ResultReceiver[] newArray(int size) {
            return new ResultReceiver[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    /**
     * Overridden to consume results; the base version ignores them.
     */
    protected void onReceiveResult(int resultCode, Bundle resultData) {
    }

    public void send(int resultCode, Bundle resultData) {
        if (this.isLocal) {
            Handler handler = this.handler;
            if (handler != null) {
                handler.post(new ResultTask(resultCode, resultData));
            } else {
                onReceiveResult(resultCode, resultData);
            }
        } else {
            // On a parcel-built copy this is the proxy, so the result crosses into the process
            // that wrote the parcel.
            IResultReceiver iResultReceiver = this.receiver;
            if (iResultReceiver != null) {
                // If the remote process has died, the RemoteException is caught and the result is
                // dropped without error.
                try {
                    iResultReceiver.send(resultCode, resultData);
                } catch (RemoteException e) {
                }
            }
        }
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // The lock ensures that concurrent writes create only one stub, so every parcel copy
        // points at the same binder.
        synchronized (this) {
            if (this.receiver == null) {
                this.receiver = new ReceiverBinder();
            }
            parcel.writeStrongBinder(this.receiver.asBinder());
        }
    }

    /**
     * Copies built from a parcel are never local, have no handler and only forward through the
     * proxy.
     */
    ResultReceiver(Parcel parcel) {
        this.isLocal = false;
        this.handler = null;
        this.receiver = IResultReceiver.Stub.asInterface(parcel.readStrongBinder());
    }
}
