/*
 * Wraps the temperature-tag operations of a UHF reader behind IUHFTemperatureTagsAPI, with one
 * shared instance from getInstance. Each full-argument method checks bitCnt against the hex
 * password, turns the password into bytes, calls a routine on b() and maps its int result to a
 * boolean, list or info object. A result of 0 means success, except in checkTagState, where a
 * positive result is a status bitmask. The short overloads fill in fixed memType, bank and bitCnt
 * values and delegate. For inventory, setInventoryCallback keeps the temperature listener and
 * registers an adapter with the superclass that decodes each tag's user data before passing it on.
 */
package com.rscja.team.qcom.c;

import com.rscja.custom.UHFTemperatureTagsAPI.IUHFInventoryTempCallback;
import com.rscja.custom.UHFTemperatureTagsAPI.MultipleTemperatureInfo;
import com.rscja.custom.UHFTemperatureTagsAPI.TagState;
import com.rscja.custom.UHFTemperatureTagsAPI.TempertureInfo;
import com.rscja.custom.interfaces.IUHFTemperatureTagsAPI;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.deviceapi.interfaces.IUHFInventoryCallback;
import com.rscja.team.qcom.deviceapi.w;
import com.rscja.utility.StringUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UhfTemperatureTags extends w implements IUHFTemperatureTagsAPI
{
	/**
	 * Created lazily by getInstance; it stays null if the constructor throws
	 * ConfigurationException, so getInstance can return null.
	 */
	private static UhfTemperatureTags instance = null;
	/**
	 * Read by the adapter built in setInventoryCallback on every tag; while it is null, tags are
	 * dropped.
	 */
	private IUHFInventoryTempCallback callback;

	private UhfTemperatureTags() throws ConfigurationException
	{
	}

	public static synchronized UhfTemperatureTags getInstance()
	{
		if (instance == null)
		{
			synchronized (UhfTemperatureTags.class)
			{
				if (instance == null)
				{
					try
					{
						instance = new UhfTemperatureTags();
					} catch (ConfigurationException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		return instance;
	}

	public boolean initRegFile(int memType, int bank, int bitCnt, String password)
	{
		// A positive bitCnt means the password is used, so it must be non-empty and hold at least
		// ceil(bitCnt/8) bytes of hex, with spaces ignored. For bitCnt 12 that is 2 bytes, so "12
		// 34" passes and "123" (one whole byte) fails. Otherwise bitCnt becomes 0 and the
		// placeholder "00" is sent. Every full-argument method below opens with this same check.
		if (bitCnt > 0)
		{
			if (StringUtility.isEmpty(password))
				return false;

			int byteLen = bitCnt / 8 + (bitCnt % 8 == 0 ? 0 : 1);
			if (password.replace(" ", "").length() / 2 < byteLen)
				return false;
		} else
		{
			bitCnt = 0;
			password = "00";
		}

		// Here memType is narrowed to a char, while UHFReadMultiTemp and some later calls take it
		// as an int.
		char memBank = (char) memType;
		byte[] passwordBytes = StringUtility.hexStringToBytes(password);
		int ret = b().UHFInitRegFile(memBank, bank, bitCnt, passwordBytes);

		return ret == 0;
	}

	public MultipleTemperatureInfo readMultipleTemperature(int memType, int bank, int bitCnt, String password, int triggerType, int readType)
	{
		if (bitCnt > 0)
		{
			if (StringUtility.isEmpty(password))
				return null;

			int byteLen = bitCnt / 8 + (bitCnt % 8 == 0 ? 0 : 1);
			if (password.replace(" ", "").length() / 2 < byteLen)
				return null;
		} else
		{
			bitCnt = 0;
			password = "00";
		}

		byte[] passwordBytes = StringUtility.hexStringToBytes(password);
		// One-element arrays serve as out-parameters for the total and the count of valid
		// readings.
		int[] total = new int[1];
		int[] validTagCount = new int[1];
		// Holds up to 50 readings; on success it is cut to validTagCount, so the info object
		// carries only that many values.
		float[] temperature = new float[50];
		int ret = b().UHFReadMultiTemp(memType, bank, bitCnt, passwordBytes, triggerType, readType, total, validTagCount, temperature);

		if (ret == 0)
		{
			temperature = Arrays.copyOf(temperature, validTagCount[0]);
			MultipleTemperatureInfo info = new MultipleTemperatureInfo();
			info.setCurrentNumber(validTagCount[0]);
			info.setTotal(total[0]);
			info.setTemperture(temperature);

			return info;
		}

		return null;
	}

	public boolean readTagTemp(int memType, int bank, int bitCnt, String password, float[] temperature)
	{
		if (bitCnt > 0)
		{
			if (StringUtility.isEmpty(password))
				return false;

			int byteLen = bitCnt / 8 + (bitCnt % 8 == 0 ? 0 : 1);
			if (password.replace(" ", "").length() / 2 < byteLen)
				return false;
		} else
		{
			bitCnt = 0;
			password = "00";
		}

		// A null or empty array is replaced by a new 10-slot array before the call.
		if (temperature == null || temperature.length == 0)
			temperature = new float[10];

		char memBank = (char) memType;
		byte[] passwordBytes = StringUtility.hexStringToBytes(password);
		int ret = b().UHFReadTagTemp(memBank, bank, bitCnt, passwordBytes, temperature);

		return ret == 0;
	}

	public boolean readTagVoltage(int memType, int bank, int bitCnt, String password, float[] voltage)
	{
		if (bitCnt > 0)
		{
			if (StringUtility.isEmpty(password))
				return false;

			int byteLen = bitCnt / 8 + (bitCnt % 8 == 0 ? 0 : 1);
			if (password.replace(" ", "").length() / 2 < byteLen)
				return false;
		} else
		{
			bitCnt = 0;
			password = "00";
		}

		byte[] passwordBytes = StringUtility.hexStringToBytes(password);
		int ret = b().UHFReadTagVoltage(memType, bank, bitCnt, passwordBytes, voltage);

		return ret == 0;
	}

	public boolean setEPCAndTemperatureMode()
	{
		int ret = b().UHFSetEPCUserMode((char) 3, 0, 0, 0);

		return ret == 0;
	}

	/**
	 * Splits a 10-bit reading into a whole part (the top 8 bits, cast to a signed byte) and
	 * quarter steps (the low 2 bits). For 101 (0x065) the prefix is 25 and the suffix is 1, giving
	 * 25.25. A top part of 128 or more turns negative through the cast and takes the second
	 * branch. For 0x3F9 the prefix is -2 and the suffix is 1, giving -2 - 0.25 + 1 = -1.25.
	 */
	private float convert10BitFloat(int value)
	{
		float step = 0.25f;
		byte prefix = (byte) (value >> 2);
		int suffix = value & 0x3;

		if (prefix >= 0)
		{
			return prefix + suffix * step;
		} else
		{
			return prefix - suffix * step + 1;
		}
	}

	public void setInventoryCallback(final IUHFInventoryTempCallback callback)
	{
		// Stored first, because the adapter registered next reads this field for every tag.
		this.callback = callback;
		super.setInventoryCallback(new IUHFInventoryCallback()
		{
			@Override
			public void callback(UHFTAGInfo uhftagInfo)
			{
				if (UhfTemperatureTags.this.callback != null)
				{
					if (uhftagInfo == null)
						return;

					TempertureInfo tempertureInfo = new TempertureInfo();
					tempertureInfo.setUhftagInfo(uhftagInfo);
					// Tags without user data are still reported, with tempValid false and no
					// temperature set.
					if (uhftagInfo.getUser() == null || uhftagInfo.getUser().length() == 0)
					{
						tempertureInfo.setTempValid(false);
						UhfTemperatureTags.this.callback.callback(tempertureInfo);
						return;
					}

					// Bytes 0 to 3 are read, so user data needs at least four bytes (eight hex
					// digits).
					byte[] temp = StringUtility.hexString2Bytes(uhftagInfo.getUser());
					// 10-bit raw temperature: low byte plus the two low bits of the next byte
					int tempInt = temp[0] & 0xFF | (temp[1] & 0x03) << 8;

					tempertureInfo.setTempValid(true);
					tempertureInfo.setTemperature(convert10BitFloat(tempInt));
					// The count is 15 bits: byte 2 is the low byte and the low 7 bits of byte 3
					// are the high part. For user data "65000A00" the temperature is 101, or
					// 25.25, and the count is 10.
					tempertureInfo.setTempCount((temp[2] & 0xFF) | (temp[3] & 0x7F) << 8);
					// The raw user hex is cleared after decoding, so the listener sees only the
					// decoded values.
					uhftagInfo.setUser(null);
					UhfTemperatureTags.this.callback.callback(tempertureInfo);
				}
			}
		});
	}

	@Override
	public List<TagState> checkTagState()
	{
		// Uses memType 1, bank 0 and bitCnt 0, so the password becomes the "00" placeholder.
		return checkTagState(1, 0, 0, "00");
	}

	@Override
	public boolean startLogging(float minTemp, float maxTemp, int logInterval, int startMode)
	{
		// Same defaults as checkTagState(); startMode is passed in the startTimeDelay position.
		return startLogging(1, 0, 0, "00", minTemp, maxTemp, logInterval, startMode);
	}

	@Override
	public boolean stopLogging(final String ipx100Setting)
	{
		// Same defaults; the setting still needs at least four hex bytes.
		return stopLogging(1, 0, 0, "00", ipx100Setting);
	}

	@Override
	public List<TagState> checkTagState(int memType, int bank, int bitCnt, String password)
	{
		if (bitCnt > 0)
		{
			if (StringUtility.isEmpty(password))
				return null;

			int byteLen = bitCnt / 8 + (bitCnt % 8 == 0 ? 0 : 1);
			if (password.replace(" ", "").length() / 2 < byteLen)
				return null;
		} else
		{
			bitCnt = 0;
			password = "00";
		}

		byte[] passwordBytes = StringUtility.hexStringToBytes(password);
		int ret = b().UHFCheckOpMode(memType, bank, bitCnt, passwordBytes);
		// A result of 0 or below yields null. For 0x1100 the list is BATTERY_VOLTAGE_HIGH, then
		// MEASURING_TEMPERATURE.
		if (ret > 0)
		{
			List<TagState> tagStates = new ArrayList<>();

			// Only these status bits are mapped to a TagState; the others are ignored.
			if ((ret & 0x100) == 0x100)
			{
				tagStates.add(TagState.BATTERY_VOLTAGE_HIGH);
			}

			if ((ret & 0x200) == 0x200)
			{
				tagStates.add(TagState.LIGHT_INTENSITY_HIGH);
			}

			if ((ret & 0x800) == 0x800)
			{
				tagStates.add(TagState.TEMPERATURE_PROCESS_INTERRUPTED);
			}

			if ((ret & 0x1000) == 0x1000)
			{
				tagStates.add(TagState.MEASURING_TEMPERATURE);
			}

			// A mask with none of the four mapped bits also gives null, so callers never see an
			// empty list.
			if (tagStates.size() == 0)
				return null;

			return tagStates;
		}

		return null;
	}

	@Override
	public boolean startLogging(int memType, int bank, int bitCnt, String password, float minTemp, float maxTemp, int logInterval, int startTimeDelay)
	{
		if (bitCnt > 0)
		{
			if (StringUtility.isEmpty(password))
				return false;
			
			int byteLen = bitCnt / 8 + (bitCnt % 8 == 0 ? 0 : 1);
			if (password.replace(" ", "").length() / 2 < byteLen)
				return false;
		} else
		{
			bitCnt = 0;
			password = "00";
		}

		byte[] passwordBytes = StringUtility.hexStringToBytes(password);
		int result = b().UHFStartLogging(memType, bank, bitCnt, passwordBytes, minTemp, maxTemp, logInterval, startTimeDelay);

		return result == 0;
	}

	@Override
	public boolean stopLogging(int memType, int bank, int bitCnt, String password, final String ipx100Setting)
	{
		// The setting must be hex of at least 4 bytes, since setting[0..3] are read; a shorter one
		// returns false.
		if (StringUtility.isEmpty(ipx100Setting) || !StringUtility.isHexNumberRex(ipx100Setting))
			return false;

		if (bitCnt > 0)
		{
			if (StringUtility.isEmpty(password))
				return false;
			
			int byteLen = bitCnt / 8 + (bitCnt % 8 == 0 ? 0 : 1);
			if (password.replace(" ", "").length() / 2 < byteLen)
				return false;
		} else
		{
			bitCnt = 0;
			password = "00";
		}

		byte[] passwordBytes = StringUtility.hexStringToBytes(password);
		byte[] setting = StringUtility.hexStringToBytes(ipx100Setting);
		if (setting.length < 4)
			return false;
		// Packs the first four bytes little-endian: "01020304" becomes 0x04030201, and any later
		// bytes are ignored.
		long settingInt = (((setting[3] & 0xFF) << 24) | ((setting[2] & 0xFF) << 16) | ((setting[1] & 0xFF) << 8) | (setting[0] & 0xFF));
		int ret = b().UHFStopLogging(memType, bank, bitCnt, passwordBytes, settingInt);

		return ret == 0;
	}

	@Override
	public boolean readTagVoltage(float[] voltage)
	{
		// The null password is never read, because with bitCnt 0 the check replaces it with "00".
		return readTagVoltage(0, 0, 0, null, voltage);
	}

	@Override
	public MultipleTemperatureInfo readMultipleTemperature(int triggerType, int readType)
	{
		// Like readTagVoltage(float[]), this uses memType 0 and bitCnt 0, so the null password
		// becomes "00".
		return readMultipleTemperature(0, 0, 0, null, triggerType, readType);
	}
}
