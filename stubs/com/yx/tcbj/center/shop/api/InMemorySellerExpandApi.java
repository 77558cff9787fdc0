package com.yx.tcbj.center.shop.api;

import com.alibaba.fastjson.JSON;
import com.brasanor.yundt.cube.center.shop.api.dto.request.SellerAreaDto;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Stand-in for the shop centre, another service: keeps each seller's area codes and levels in
 * memory and logs every update.
 */
@Component
public class InMemorySellerExpandApi implements ISellerExpandApi {

    private static final Logger logger = LoggerFactory.getLogger(InMemorySellerExpandApi.class);

    private final Map<Long, Map<String, String>> sellerAreas = new HashMap<>();

    @Override
    public synchronized void updateSellerAreaBatch(List<SellerAreaDto> sellerAreaDtoList) {
        logger.info("更新商家区域:{}", JSON.toJSONString(sellerAreaDtoList));
        sellerAreaDtoList.forEach(dto -> sellerAreas.computeIfAbsent(dto.getSellerId(), id -> new HashMap<>())
                .put(dto.getAreaCode(), dto.getAreaLevel()));
    }

    /**
     * The seller's area codes with their levels.
     */
    public synchronized Map<String, String> getSellerAreas(Long sellerId) {
        return new HashMap<>(sellerAreas.getOrDefault(sellerId, new HashMap<>()));
    }
}
