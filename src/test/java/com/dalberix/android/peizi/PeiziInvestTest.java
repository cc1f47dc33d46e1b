package com.dalberix.android.peizi;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dalberix.android.R;
import com.dalberix.android.ui.activity.MainActivity;
import com.dalberix.android.ui.activity.peizi.MyTouziActivity;
import com.dalberix.android.ui.activity.peizi.PeiziDetailActivity;
import com.dalberix.android.ui.activity.peizi.TouziSuccActivity;
import com.dalberix.android.ui.fragment.HomeMakeMoneyFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static com.dalberix.server.State.n;
import static com.dalberix.server.State.one;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The peizis open to investors, a peizi's detail, investing through the pay centre, my investments. */
public class PeiziInvestTest extends PeiziTestBase {

	/** The detail of a peizi as a wealth investment's detail opens it, once loaded. */
	public static PeiziDetailActivity detail(long id) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PeiziDetailActivity.class);
		i.putExtra("peizi_id", "" + id);
		return detail(i);
	}

	/** The detail that an intent opens, once loaded. */
	static PeiziDetailActivity detail(Intent i) {
		PeiziDetailActivity d = start(PeiziDetailActivity.class, i);
		idleUntil(() -> d.findViewById(R.id.peizi_detail_scrollview).getVisibility() == View.VISIBLE);
		return d;
	}

	/** Rows of a list of the app once it has any (its own header and footer not counted). */
	static int rows(ListView l) {
		idleUntil(() -> l.getAdapter() != null && l.getAdapter().getCount() > l.getHeaderViewsCount() + l.getFooterViewsCount());
		return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	@Test
	public void investsInAPeiziFromItsDetail() {
		login("13800000001");
		PeiziDetailActivity d = detail(1);
		assertEquals("操盘资金20万元，其中借款人本金5万元；年利率18%，借款每万元月息150元，全期150元；平仓线16.2万元。",
				text(d, R.id.peizi_detail_project_intro));
		assertEquals(" 150,000 ", text(d, R.id.peizi_detail_funding_ktzj));
		assertEquals("输入投资金额(1-150000)", ((android.widget.TextView) d.findViewById(R.id.peizi_detail_edit_amount)).getHint().toString());
		type(d, R.id.peizi_detail_edit_amount, "10000");
		click(d, R.id.peizi_detail_btn_touzi);
		TouziSuccActivity succ = next(pay(d), TouziSuccActivity.class);
		assertEquals("1万", text(succ, R.id.touzi_succ_amount));

		JsonObject o = one(server.state.orders, "type", "touzi");
		assertEquals(1, n(o, "status"));
		assertEquals(1000000, n(o, "amount"));
		assertEquals(15000000 - 1000000, n(peizi(1), "ketou_zijin"));
		assertEquals(1500000 - 1000000, n(user(1), "balance"));

		click(succ, R.id.btn_view_my_touzi);
		MyTouziActivity mine = next(succ, MyTouziActivity.class);
		ListView l = mine.findViewById(R.id.my_touzi_list_view);
		assertEquals(1, rows(l));
		View head = l.getAdapter().getView(1, null, l);
		assertEquals("1万", text(head, R.id.my_touzi_total_amount));
		assertEquals("18%", text(head, R.id.my_touzi_avg_lilv)); // 1.5% a month
	}

	@Test
	public void theOpenPeizisListLeadsToTheirDetail() {
		// Nothing opens HomeMakeMoneyFragment in the app: it is hosted here in the home container.
		MainActivity main = start(MainActivity.class);
		main.getSupportFragmentManager().beginTransaction().add(R.id.main_container, new HomeMakeMoneyFragment()).commit();
		idle(100);
		ListView l = main.findViewById(R.id.list_peizi);
		assertEquals(3, rows(l)); // newest first: peizis 4 (funding), 2 (trading) and 1 (funding); 3 is unpaid
		assertEquals("筹款完成", text(l.getAdapter().getView(2, null, l), R.id.lv_pz_ckwc));
		l.performItemClick(null, 1, 0);
		Intent i = shadowOf(main).getNextStartedActivity();
		assertEquals(PeiziDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("4", i.getExtras().get("peizi_id").toString());
		PeiziDetailActivity d = detail(i);
		// by the day: no interest, the daily fee is the borrower's cost
		assertEquals("操盘资金4万元，其中借款人本金1万元；年利率20%；平仓线3.24万元。", text(d, R.id.peizi_detail_project_intro));
	}

	@Test
	public void anEmptyAmountOrOnesOwnPeiziIsRefused() {
		login("13800000002");
		PeiziDetailActivity d = detail(1);
		click(d, R.id.peizi_detail_btn_touzi);
		assertEquals("请输入投资金额", shown());
		type(d, R.id.peizi_detail_edit_amount, "10000");
		click(d, R.id.peizi_detail_btn_touzi);
		idleUntil(() -> "投资人不能投资自己的配资项目".equals(shown()));
		assertEquals("投资人不能投资自己的配资项目", shown());
		assertNull(one(server.state.orders, "type", "touzi"));
		assertNull(shadowOf(d).getNextStartedActivity());
	}
}
