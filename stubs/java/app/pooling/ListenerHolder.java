package app.pooling;

import java.util.ArrayList;

/** Stands in for customview-poolingcontainer's PoolingContainerListenerHolder (package-private there); children = listeners. */
public class ListenerHolder {
    public final ArrayList children = new ArrayList();
}
