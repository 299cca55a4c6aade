package app.home;

import java.util.List;

/**
 * A batch of analytics data ready for upload.
 */
public interface EventBatchContract {
    void release();

    boolean hasExtendedParameters();

    String getName();

    int getType();

    byte getPriority();

    List<EventGroup> getGroups();
}
