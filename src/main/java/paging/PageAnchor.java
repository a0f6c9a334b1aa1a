package paging;

/**
 * Where a paged query starts; supplied by the caller.
 */
public interface PageAnchor {
}
