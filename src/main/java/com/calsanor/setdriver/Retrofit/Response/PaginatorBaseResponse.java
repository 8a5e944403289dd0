package com.calsanor.setdriver.Retrofit.Response;

/**
 * An answer that is one page of a list; its paginator tells which page it is and whether more
 * follow.
 */
public class PaginatorBaseResponse extends BaseResponse {
    Paginator paginator;

    public Paginator getPaginator() {
        return paginator;
    }

    public static class Paginator {
        int current_page;
        int last_page;

        public boolean hasNext() {
            return current_page < last_page;
        }

        public int getCurrent_page() {
            return current_page;
        }
    }
}
