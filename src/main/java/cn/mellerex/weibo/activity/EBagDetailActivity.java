/*
 * Shows one Weibo, passed under the "privateletter" extra, as a full item: portrait, badge, name,
 * time, formatted content, an optional jump button and an optional picture. onCreate reads the
 * extra, initView binds the views and takes the shared FinalBitmap, and initDatas fills them in,
 * so initDatas needs both earlier steps to have run. Tapping the picture opens PicScanActivity on
 * the full-size image.
 */
package cn.mellerex.weibo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mellerex.base.AppApplication;
import cn.mellerex.base.BaseActivity;
import cn.mellerex.util.Utils;
import cn.mellerex.weibo.R;
import cn.mellerex.weibo.bean.Weibo;
import cn.mellerex.weibo.util.WeiboUtil;
import cn.mellerex.widget.RemoteImageView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class EBagDetailActivity extends BaseActivity {

	private FinalBitmap finalBitmap;
	
	private Weibo privateLetter;
	
	ImageView imageViewPortrait;
	ImageView imageViewV;
	TextView textViewName;
	TextView textViewTime;
	TextView textViewContent;
	Button buttonJump;
	RelativeLayout layoutPic;
	RemoteImageView imageViewPic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is null when the extra is missing, and initDatas dereferences it directly.
		privateLetter = ((Weibo) getIntent().getSerializableExtra("privateletter"));
		setContentView(R.layout.activity_ebag_detail);
	}

	@Override
	public void initView() {
		initTitleBar() ;
		finalBitmap = AppApplication.getInstance().getFinalBitmap();
		
		imageViewPortrait = (ImageView) findViewById(R.id.ivItemWeiboMainListPortrait);
		imageViewV = (ImageView) findViewById(R.id.ivItemWeiboMainListV);
		textViewName = (TextView) findViewById(R.id.tvItemWeiboMainListName);
		textViewTime = (TextView) findViewById(R.id.tvItemWeiboMainListTime);
		textViewContent = (TextView) findViewById(R.id.tvItemWeiboMainListContent);
		buttonJump = (Button) findViewById(R.id.btnItemWeiboMainListJump);
		layoutPic = (RelativeLayout) findViewById(R.id.layoutItemWeiboMainListPic);
		imageViewPic = (RemoteImageView) findViewById(R.id.ivItemWeiboMainListPic);
	}

	@Override
	public void initDatas() {
		// The bundled portrait is set first, so the view has an image while FinalBitmap fetches
		// the user's picture.
		imageViewPortrait.setImageResource(R.drawable.portrait);
		finalBitmap.display(imageViewPortrait, privateLetter.getUser().getPic());
		
		// Any user type other than 0 shows the badge.
		if(privateLetter.getUser().getUserType() != 0){
			imageViewV.setVisibility(View.VISIBLE);
		}else{
			imageViewV.setVisibility(View.GONE);
		}
		
		textViewName.setText(privateLetter.getUser().getName());
		textViewTime.setText(WeiboUtil.convertTime(Utils.timestamp2String(privateLetter.getTime())));
		
		// The content goes through HTML parsing, then colorContent, linkContent and faceContent,
		// each taking the previous builder and returning the one used next. LinkMovementMethod is
		// what lets clickable spans in the result respond to taps.
		SpannableStringBuilder ssbContent = new SpannableStringBuilder(
				Html.fromHtml(privateLetter.getContent()));
		ssbContent = WeiboUtil
				.colorContent(EBagDetailActivity.this, ssbContent);
		ssbContent = WeiboUtil.linkContent(EBagDetailActivity.this, ssbContent,
				null);
		ssbContent = WeiboUtil.faceContent(EBagDetailActivity.this, ssbContent);
		textViewContent.setText(ssbContent);
		textViewContent.setMovementMethod(LinkMovementMethod.getInstance());
		
		
		// jumpExtra receives the button and the item, and its boolean result alone decides whether
		// the button shows.
		boolean haveJump = WeiboUtil.jumpExtra(this, buttonJump, privateLetter) ;
		if(haveJump){
			buttonJump.setVisibility(View.VISIBLE);
		}else{
			buttonJump.setVisibility(View.GONE);
		}
		
		
		if (privateLetter.isHavePic()) {
			layoutPic.setVisibility(View.VISIBLE);
			imageViewPic.setAdjustViewBounds(true);
			// The layout shows the thumbnail, while the tap handler below passes the full
			// pictureUrl.
			finalBitmap.display(imageViewPic, privateLetter.getThumbnailUrl());
			imageViewPic.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					List<String> picList = new ArrayList<String>();
					picList.add(privateLetter.getPictureUrl());
					Intent intent = new Intent(EBagDetailActivity.this, PicScanActivity.class);
					// The cast makes the list Serializable for putExtra; since the list holds one
					// URL, index 0 opens that single picture.
					intent.putExtra("url_list", (ArrayList<String>) picList);
					intent.putExtra("index", 0);
					startActivity(intent);
				}
			});
		}else{
			layoutPic.setVisibility(View.GONE);
		}
	}

	private void initTitleBar() {
		Button buttonTitleLeft = (Button) findViewById(R.id.btn_left);

		buttonTitleLeft.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume() ;
	}
	
	@Override
	protected void onPause() {
		super.onPause() ;
	}
}
