/* Stand-in for the channel SDK's generalClass.AsyncNetworking: its CallBack receives a resent request's answer. */
package generalClass;

public class AsyncNetworking {

    public interface CallBack {
        void onResponse(String rtn);
    }
}
