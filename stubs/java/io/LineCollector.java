package io;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Stands in for kotlin.io's readLines lambdas (File.readLines, kind 0, and Reader.readLines, kind 1,
 * merged by R8): each line is added to the list.
 */
public final class LineCollector implements Function1<String, Unit> {
    public final List list;
    public final int kind;

    public LineCollector(List list, int kind) {
        this.list = list;
        this.kind = kind;
    }

    @Override
    public Unit invoke(String line) {
        list.add(line);
        return Unit.INSTANCE;
    }
}
