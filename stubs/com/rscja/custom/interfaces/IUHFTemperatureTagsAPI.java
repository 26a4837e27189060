/* Stand-in for the terminal's UART UHF reader SDK (a device no registry serves); see README. */
package com.rscja.custom.interfaces;

import com.rscja.custom.UHFTemperatureTagsAPI.MultipleTemperatureInfo;
import com.rscja.custom.UHFTemperatureTagsAPI.TagState;

import java.util.List;

public interface IUHFTemperatureTagsAPI {
    List<TagState> checkTagState();

    List<TagState> checkTagState(int memType, int bank, int bitCnt, String password);

    boolean startLogging(float minTemp, float maxTemp, int logInterval, int startMode);

    boolean startLogging(int memType, int bank, int bitCnt, String password, float minTemp, float maxTemp,
                         int logInterval, int startTimeDelay);

    boolean stopLogging(String ipx100Setting);

    boolean stopLogging(int memType, int bank, int bitCnt, String password, String ipx100Setting);

    boolean readTagVoltage(float[] voltage);

    MultipleTemperatureInfo readMultipleTemperature(int triggerType, int readType);
}
