package com.belmebex.streamingapplet;

/**
 * The parameters a charting plug-in (ChartingInterface) is handed.
 */
public class ChartingParams {
}
