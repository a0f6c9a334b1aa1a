package paging;

/**
 * How a paged query cuts its pages; supplied by the caller.
 */
public interface PageSpec {
}
