package app.graphics;

import android.graphics.Path;

import androidx.core.graphics.PathParser;

/**
 * Stands in for androidx.core's PathParser.PathDataNode (whose constructors are package-private)
 * under an invented name: each holds a real node, taken from the parser and given this type and
 * these params; toPath = nodesToPath.
 */
public final class PathNode {
    public final PathParser.PathDataNode node = PathParser.createNodesFromPathData("M0,0")[0];

    public PathNode(char type, float[] params) {
        node.mType = type;
        node.mParams = params;
    }

    public PathNode(PathNode other) {
        this(other.node.mType, other.node.mParams.clone());
    }

    public static void toPath(PathNode[] nodes, Path path) {
        PathParser.PathDataNode[] real = new PathParser.PathDataNode[nodes.length];
        for (int i = 0; i < nodes.length; i++) {
            real[i] = nodes[i].node;
        }
        PathParser.PathDataNode.nodesToPath(real, path);
    }
}
