/*
 * Keeps the locally stored modes in a consistent order before they are handed out. The repository
 * pairs the singleton SQLite DAO with the singleton server sync through ModelManager, and only
 * adds ordering in postProcess.
 */
package com.tellalin.bmap.rx.mode.stetson;

import android.content.Context;

import com.tellalin.bmap.rx.mode.ModelManager;
import com.tellalin.bmap.rx.mode.stetson.db.StetsonModesDao;
import com.tellalin.bmap.rx.mode.stetson.model.Mode;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StetsonModesRepository extends ModelManager<Mode>
{

	public static StetsonModesRepository create(Context context)
	{
		return new StetsonModesRepository(StetsonModesDao.getInstance(context), StetsonModesServerStorage.getInstance(context));
	}

	private StetsonModesRepository(StetsonModesDao local, StetsonModesServerStorage remote)
	{
		super(local, remote);
	}

	/**
	 * Renumbers non-dirty items as 0, 1, 2… in list order, and dirty items get Integer.MAX_VALUE
	 * without using up an index. Example: stored orders [0, 2 (dirty), 5] become [0, MAX_VALUE,
	 * 1], and the third item's modified date is set to now because 5 ≠ 1. The input items are
	 * changed in place before being copied.
	 */
	@Override
	public List<Mode> postProcess(List<Mode> out)
	{
		int i = 0;
		// One timestamp is shared by every item renumbered in this pass.
		final Date now = new Date();

		List<Mode> newOut = new ArrayList<>(out.size());

		for (Mode m : out)
		{
			int oldI = m.getOrder();

			// Enforce _order_ here, and mark any items out of order as modified.
			if (!m.isDirty())
			{
				if (oldI != i)
				{
					m.setDateModified(now);
				}

				m.setOrder(i++);
			}
            else
            {
            	m.setOrder(Integer.MAX_VALUE);
            }

			// Return a copy of each item.
			newOut.add(m.duplicate());
		}

		return newOut;
	}
}
