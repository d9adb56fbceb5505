package GartaNix;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Persists game values in three record stores; every operation swallows its errors, so a failed
 * open leaves the store null and later calls silently do nothing.
 */
public final class GameDataStore
{
	private RecordStore dbStore = null;
	private RecordStore levelStore = null;
	private RecordStore scoreStore = null;

	private int storedValue;
	private int levelValue;
	private int highScore;

	public GameDataStore() 
	{
	
		try
		{
			// Each store is opened in its own try so one failure does not stop the others from
			// opening.
			dbStore =RecordStore.openRecordStore("GartaNixDB", true);
		}
		catch (Exception e){}
			
		try
		{
			levelStore =RecordStore.openRecordStore("LEVEL", true);
		}
		catch (Exception e){}

		try
		{
			scoreStore = RecordStore.openRecordStore("Score", true);
		}
		catch (Exception e){}
	}

	/**
	* @param value text appended as a new record
	*/
	public final synchronized void appendDbRecord(String value)
	{
		// Encoded with the platform default charset; the read methods decode the same way.
		byte [] record = value.getBytes();
	
		try
		{
			dbStore.addRecord(record, 0, record.length);
		}
		catch (Exception e){}
    }

	/**
	* @return the number stored in the last readable record
	*/
	public final int readDbValue()
	{
		try
		{
			// Grown whenever a record is longer than the buffer; records are read by id starting
			// at 1.
			byte [] currentRecord = new byte[5];

			// Every record is parsed and each one overwrites storedValue, so the value returned is
			// that of the last record that parsed; a record that fails to parse ends the loop
			// early through the catch.
			for (int i = 1; i <= dbStore.getNumRecords(); i++)
			{
				if (dbStore.getRecordSize(i) > currentRecord.length)
					currentRecord = new byte[dbStore.getRecordSize(i)];

				int currentLen = dbStore.getRecord(i, currentRecord, 0);
				storedValue = Integer.parseInt(new String(currentRecord, 0, currentLen));
			}
		}
		catch (Exception e){}
				
		// On an empty store or an error this returns whatever storedValue already held, initially
		// 0.
		return storedValue;
	}

	/**
	* @param value text appended as a new record
	*/
	public final synchronized void appendLevelRecord(String value)
	{
		byte [] record = value.getBytes();
	
		try
		{
			levelStore.addRecord(record, 0, record.length);
		}
		catch (Exception e){}
    }

	/**
	* @return the number stored in the last readable record
	*/
	public final int readLevelValue()
	{
		try
		{
			byte [] currentRecord = new byte[5];

			// Same scan as readDbValue, into its own levelValue.
			for (int i = 1; i <= levelStore.getNumRecords(); i++)
			{
				if (levelStore.getRecordSize(i) > currentRecord.length)
					currentRecord = new byte[levelStore.getRecordSize(i)];

				int currentLen = levelStore.getRecord(i, currentRecord, 0);
				levelValue = Integer.parseInt(new String(currentRecord, 0, currentLen));
			}
		}
		catch (Exception e){}
				
		return levelValue;
	}

	public final void replaceLevelRecord(String value)
	{
		byte [] record = value.getBytes();
	
		try
		{
			// Overwrites record id 1 only; if that record was never added, setRecord throws and
			// nothing is stored.
			levelStore.setRecord(1, record, 0, record.length);
		}
		catch (Exception e){}
    }

	/**
	 * Adds six records, each holding one int written as 4 big-endian bytes; calling it again
	 * appends six more rather than resetting.
	 */
	public final void initScoreRecords()
	{
		int [] scores = {0, 0, 0, 0, 0, 0};
	
		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);

			for (int i = 0; i < scores.length; ++i)
			{
				dos.writeInt(scores[i]);
				dos.flush();
				byte [] record = baos.toByteArray();
				scoreStore.addRecord(record, 0, record.length);
				// Reset so each record holds one 4-byte int instead of the growing buffer.
				baos.reset();
			}
			baos.close();
			dos.close();
		}
		catch (Exception e){}
	}
	
	/**
	* @return the score held in the first score record
	*/
	public final int readScore(int index)
	{
		try
		{
			// The stream wraps this array, so the bytes copied into it by getRecord are what
			// readInt sees.
			byte [] currentRecord = new byte[50];
			ByteArrayInputStream bais = new ByteArrayInputStream(currentRecord);
			DataInputStream dis = new DataInputStream(bais);
				
			scoreStore.getRecord(1, currentRecord, 0);
			highScore = dis.readInt();

			bais.reset();
			bais.close();
			dis.close();
		}
		catch (Exception e){}
				
		// On a missing record or error the previous highScore, initially 0, is returned.
		return highScore;
	}

	/**
	* @param value score written to the first score record
	* @param index
	*/
	public final void writeScore(int value, int index)	
	{
		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);

			dos.writeInt(value);
			dos.flush();
			byte [] record = baos.toByteArray();
			scoreStore.setRecord(1, record, 0, record.length);
			baos.reset();
			baos.close();
			dos.close();
		}
		catch (Exception e){}
	}
}
