/*
 * Reply carrying an authenticated flag, rows as string maps and a total count.
 */
package com.sytanix.mpos.btp;

import java.util.List;
import java.util.Map;

public class RowsResponse {
    public boolean authenticated;
    public List<Map<String, String>> rows;
    public int total;
}
